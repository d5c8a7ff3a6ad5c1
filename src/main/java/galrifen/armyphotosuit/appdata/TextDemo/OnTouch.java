/*
 * Declares one callback with no arguments and no result; each implementer decides what clearing
 * the borders means.
 */
package galrifen.armyphotosuit.appdata.TextDemo;

/** Clears sticker edit borders. */
public interface OnTouch {
    void removeBorder();
}
