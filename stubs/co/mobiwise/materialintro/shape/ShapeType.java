// Stand-in for MaterialIntroView's ShapeType (the library is not served here): shape of the
// highlight.
package co.mobiwise.materialintro.shape;

public enum ShapeType {
    CIRCLE
}
