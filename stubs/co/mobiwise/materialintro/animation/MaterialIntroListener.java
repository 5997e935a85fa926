// Stand-in for MaterialIntroView's listener (the library is not served here): hears the tap that
// closes a guide, with the guide's usage id.
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
