/*
 * Parsed list of picture categories. Each CateInfo holds an id and a name, and the name is the
 * value that PicImageListRequest_YK sends as type_name.
 */
package com.bralerex.yuekan.net.response.picture;

import com.bralerex.yuekan.net.response.BaseResponse;
import java.util.List;

/**
 * Picture categories.
 */
public class PicCateInfoResponse_YK extends BaseResponse {

    private List<CateInfo> types;

    public List<CateInfo> getTypes() {
        return types;
    }

    /**
     * One category; pictures are asked for by type_name.
     */
    public static class CateInfo {

        private String type_id;
        private String type_name;

        /**
         * CateInfo also has setters, so entries can be built in code as well as parsed. type_id
         * has a setter but no getter.
         */
        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
