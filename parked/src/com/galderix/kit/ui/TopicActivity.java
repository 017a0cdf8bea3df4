// Moved out of src/main/java/com/galderix/kit/ui/TopicActivity.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 51-57
import app.shape.ColorValue;
import app.shape.CornerSize;
import app.shape.DecorViewWrapper;
import app.shape.ShapeModel;
import app.transition.ContainerTransition;
import app.transition.NoOpSharedCallback;
import app.views.ViewFinder;
// --- first-commit lines 165-189
        ColorValue startTL = new ColorValue();
        /**
         * The start model gets a new object for every corner, edge and corner size, so none is
         * shared with the end model built below. Changing one of them later cannot affect the
         * other model.
         */
        ColorValue startTR = new ColorValue();
        ColorValue startBR = new ColorValue();
        ColorValue startBL = new ColorValue();
        /**
         * Each of the four edges is built with argument 0, exactly as the end model's edges are.
         */
        DecorViewWrapper startLeftEdge = new DecorViewWrapper(0);
        DecorViewWrapper startTopEdge = new DecorViewWrapper(0);
        DecorViewWrapper startRightEdge = new DecorViewWrapper(0);
        DecorViewWrapper startBottomEdge = new DecorViewWrapper(0);
        /**
         * All four corners take the same cornerSizePx, so the start shape is uniform. Giving one
         * corner a different value here would make it asymmetric.
         */
        CornerSize startCornerTL = new CornerSize(cornerSizePx);
        CornerSize startCornerTR = new CornerSize(cornerSizePx);
        CornerSize startCornerBR = new CornerSize(cornerSizePx);
        CornerSize startCornerBL = new CornerSize(cornerSizePx);
        /**
         * All twelve fields are set after the ShapeModel(0) constructor runs. A field left out
         * here would keep whatever that constructor gives it.
         */
        ShapeModel startModel = new ShapeModel(0);
        startModel.topLeftCorner = startTL;
        startModel.topRightCorner = startTR;
        startModel.bottomRightCorner = startBR;
        startModel.bottomLeftCorner = startBL;
        startModel.topLeftCornerSize = startCornerTL;
        startModel.topRightCornerSize = startCornerTR;
        startModel.bottomRightCornerSize = startCornerBR;
        startModel.bottomLeftCornerSize = startCornerBL;
        startModel.leftEdge = startLeftEdge;
        startModel.topEdge = startTopEdge;
        startModel.rightEdge = startRightEdge;
        startModel.bottomEdge = startBottomEdge;
// --- first-commit lines 192-216
        ColorValue endTL = new ColorValue();
        /**
         * The end model is built step for step like the start model, with matching constructor
         * calls and field assignments.
         */
        ColorValue endTR = new ColorValue();
        ColorValue endBR = new ColorValue();
        ColorValue endBL = new ColorValue();
        DecorViewWrapper endLeftEdge = new DecorViewWrapper(0);
        DecorViewWrapper endTopEdge = new DecorViewWrapper(0);
        DecorViewWrapper endRightEdge = new DecorViewWrapper(0);
        DecorViewWrapper endBottomEdge = new DecorViewWrapper(0);
        /**
         * Corner size 0f is the only constructor argument that differs from the start model. For
         * example, with cornerSizePx 16 the two models differ by 16 at every corner.
         */
        CornerSize endCornerTL = new CornerSize(0f);
        CornerSize endCornerTR = new CornerSize(0f);
        CornerSize endCornerBR = new CornerSize(0f);
        CornerSize endCornerBL = new CornerSize(0f);
        /**
         * Fields are assigned in the same corner, size and edge order as the start model, so the
         * two blocks stay easy to compare.
         */
        ShapeModel endModel = new ShapeModel(0);
        endModel.topLeftCorner = endTL;
        endModel.topRightCorner = endTR;
        endModel.bottomRightCorner = endBR;
        endModel.bottomLeftCorner = endBL;
        endModel.topLeftCornerSize = endCornerTL;
        endModel.topRightCornerSize = endCornerTR;
        endModel.bottomRightCornerSize = endCornerBR;
        endModel.bottomLeftCornerSize = endCornerBL;
        endModel.leftEdge = endLeftEdge;
        endModel.topEdge = endTopEdge;
        endModel.rightEdge = endRightEdge;
        endModel.bottomEdge = endBottomEdge;
