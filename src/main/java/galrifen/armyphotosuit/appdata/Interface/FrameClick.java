/*
 * Callback that SuitActivity implements so the suit list can report the tapped suit.
 */
package galrifen.armyphotosuit.appdata.Interface;

/** Reports the tapped suit frame's position. */
public interface FrameClick {
    void onSuitImageClick(int position);
}
