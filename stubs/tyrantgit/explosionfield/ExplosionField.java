/*
 * Stand-in for ExplosionField (tyrantgit.explosionfield), the view effect that breaks a view into
 * particles; the library is not served here. Only what the app calls: attach2Window and explode,
 * which shrinks and fades the view away and then hides it.
 */
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;

public class ExplosionField {

    private static final long DURATION = 300;

    public static ExplosionField attach2Window(Activity activity) {
        // Unlike the library, this adds no particle overlay view.
        return new ExplosionField();
    }

    public void explode(final View view) {
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }
}
