// Moved out of src/main/java/com/galderix/kit/ui/smalltools/ShoppingDiscountActivity.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 47-51

import shape.Corner;
import shape.CornerRadius;
import shape.Edge;
import shape.ShapeModel;
// --- first-commit lines 641-653
        ShapeModel shapeAppearanceModel2 = new ShapeModel(0);
        shapeAppearanceModel2.topLeftCorner = new Corner();
        shapeAppearanceModel2.topRightCorner = new Corner();
        shapeAppearanceModel2.bottomRightCorner = new Corner();
        shapeAppearanceModel2.bottomLeftCorner = new Corner();
        shapeAppearanceModel2.topLeftSize = new CornerRadius(cornerInPx);
        shapeAppearanceModel2.topRightSize = new CornerRadius(cornerInPx);
        shapeAppearanceModel2.bottomRightSize = new CornerRadius(cornerInPx);
        shapeAppearanceModel2.bottomLeftSize = new CornerRadius(cornerInPx);
        shapeAppearanceModel2.topEdge = new Edge(0);
        shapeAppearanceModel2.rightEdge = new Edge(0);
        shapeAppearanceModel2.bottomEdge = new Edge(0);
        shapeAppearanceModel2.leftEdge = new Edge(0);
// --- first-commit lines 656-668
        ShapeModel shapeAppearanceModel = new ShapeModel(0);
        shapeAppearanceModel.topLeftCorner = new Corner();
        shapeAppearanceModel.topRightCorner = new Corner();
        shapeAppearanceModel.bottomRightCorner = new Corner();
        shapeAppearanceModel.bottomLeftCorner = new Corner();
        shapeAppearanceModel.topLeftSize = new CornerRadius(0.0f);
        shapeAppearanceModel.topRightSize = new CornerRadius(0.0f);
        shapeAppearanceModel.bottomRightSize = new CornerRadius(0.0f);
        shapeAppearanceModel.bottomLeftSize = new CornerRadius(0.0f);
        shapeAppearanceModel.topEdge = new Edge(0);
        shapeAppearanceModel.rightEdge = new Edge(0);
        shapeAppearanceModel.bottomEdge = new Edge(0);
        shapeAppearanceModel.leftEdge = new Edge(0);
