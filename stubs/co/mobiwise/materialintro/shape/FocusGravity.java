// Stand-in for MaterialIntroView's FocusGravity (the library is not served here): where on the
// target the highlight sits.
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    CENTER
}
