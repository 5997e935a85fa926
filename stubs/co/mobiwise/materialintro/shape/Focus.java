// Stand-in for MaterialIntroView's Focus (the library is not served here): size of the highlight.
package co.mobiwise.materialintro.shape;

public enum Focus {
    /** a circle just around the target's smaller side */
    MINIMUM
}
