package com.bralerex.yuekan.base;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.xutils.x;

import app.core.ActivityStack;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's pages: xUtils sets the @ContentView layout and binds the @ViewInject views
 * and @Event handlers in onCreate; subscriptions added here end with the page.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * What the home page asks for: the phone state, for the IMEI that DeviceInfo hands to the
     * risk engine.
     */
    protected static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ActivityStack.getInstance().push(this);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
