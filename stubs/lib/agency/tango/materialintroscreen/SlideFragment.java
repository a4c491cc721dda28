// Stand-in for material-intro-screen's SlideFragment (agency.tango.materialintroscreen), written
// from the app's calls: one intro slide, shown by MaterialIntroActivity, which asks it for its
// colours, its missing permissions and the message to show while needed ones are missing.
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public abstract class SlideFragment extends Fragment {

    /** A colour resource id for the slide's background. */
    public abstract int backgroundColor();

    /** A colour resource id for the host's buttons. */
    public abstract int buttonsColor();

    public abstract boolean hasAnyPermissionsToGrant();

    public abstract boolean hasNeededPermissionsToGrant();

    public abstract void askForPermissions();

    /** Shown when next is pressed while needed permissions are missing. */
    public abstract String cantMoveFurtherErrorMessage();

    public static boolean isNotNullOrEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
