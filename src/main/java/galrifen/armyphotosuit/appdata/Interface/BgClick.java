/*
 * Callback for a tapped background, identified by its list position.
 */
package galrifen.armyphotosuit.appdata.Interface;

/** Reports the tapped background's position. */
public interface BgClick {
    void onBGClick(int position);
}
