/*
 * Stand-in for MagicIndicator's indicator type (the line drawn under the selected title). The
 * callers return none (null), so the navigator draws no indicator; this is only the type.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
