// Moved out of src/main/java/com/galderix/kit/ui/smalltools/WeatherActivity.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 9-12
import app.transition.ContainerTransition;
import app.transition.NoOpSharedCallback;

import app.ai.RequestBuilder;
// --- first-commit lines 66-70
import shape.CornerShape;
import shape.CornerSize;
import shape.EdgeShape;
import shape.ShapeModel;

// --- first-commit lines 116-140
		CornerShape roundedTopLeft = new CornerShape();
		CornerShape roundedTopRight = new CornerShape();
		CornerShape roundedBottomRight = new CornerShape();
		CornerShape roundedBottomLeft = new CornerShape();
		/**
		 * Each corner and each edge gets its own new instance, and all edges are made with 0, so
		 * no two slots of either model share an object.
		 */
		EdgeShape roundedTopEdge = new EdgeShape(0);
		EdgeShape roundedRightEdge = new EdgeShape(0);
		EdgeShape roundedBottomEdge = new EdgeShape(0);
		EdgeShape roundedLeftEdge = new EdgeShape(0);
		/**
		 * One radius feeds all four sizes; for example, a radius of 8 gives 8 on each corner.
		 */
		CornerSize roundedTopLeftSize = new CornerSize(radius);
		CornerSize roundedTopRightSize = new CornerSize(radius);
		CornerSize roundedBottomRightSize = new CornerSize(radius);
		CornerSize roundedBottomLeftSize = new CornerSize(radius);
		/**
		 * The model is constructed with 0, then all twelve corner, size and edge fields are
		 * assigned, so the result does not depend on the constructor's defaults.
		 */
		ShapeModel startModel = new ShapeModel(0);
		startModel.topLeftCorner = roundedTopLeft;
		startModel.topRightCorner = roundedTopRight;
		startModel.bottomRightCorner = roundedBottomRight;
		startModel.bottomLeftCorner = roundedBottomLeft;
		startModel.topLeftCornerSize = roundedTopLeftSize;
		startModel.topRightCornerSize = roundedTopRightSize;
		startModel.bottomRightCornerSize = roundedBottomRightSize;
		startModel.bottomLeftCornerSize = roundedBottomLeftSize;
		startModel.topEdge = roundedTopEdge;
		startModel.rightEdge = roundedRightEdge;
		startModel.bottomEdge = roundedBottomEdge;
		startModel.leftEdge = roundedLeftEdge;
// --- first-commit lines 143-167
		CornerShape squareTopLeft = new CornerShape();
		CornerShape squareTopRight = new CornerShape();
		CornerShape squareBottomRight = new CornerShape();
		CornerShape squareBottomLeft = new CornerShape();
		EdgeShape squareTopEdge = new EdgeShape(0);
		EdgeShape squareRightEdge = new EdgeShape(0);
		EdgeShape squareBottomEdge = new EdgeShape(0);
		EdgeShape squareLeftEdge = new EdgeShape(0);
		/**
		 * This repeats the start model's construction with 0.0F in place of radius. Corner size is
		 * the only value that differs between startModel and endModel.
		 */
		CornerSize squareTopLeftSize = new CornerSize(0.0F);
		CornerSize squareTopRightSize = new CornerSize(0.0F);
		CornerSize squareBottomRightSize = new CornerSize(0.0F);
		CornerSize squareBottomLeftSize = new CornerSize(0.0F);
		ShapeModel endModel = new ShapeModel(0);
		endModel.topLeftCorner = squareTopLeft;
		endModel.topRightCorner = squareTopRight;
		endModel.bottomRightCorner = squareBottomRight;
		endModel.bottomLeftCorner = squareBottomLeft;
		endModel.topLeftCornerSize = squareTopLeftSize;
		endModel.topRightCornerSize = squareTopRightSize;
		endModel.bottomRightCornerSize = squareBottomRightSize;
		endModel.bottomLeftCornerSize = squareBottomLeftSize;
		endModel.topEdge = squareTopEdge;
		endModel.rightEdge = squareRightEdge;
		endModel.bottomEdge = squareBottomEdge;
		endModel.leftEdge = squareLeftEdge;
// --- first-commit lines 400-407
			M5.a_2 chartAnimator = chart.s;
			M5.b_2 easing = M5.c_2.a;
			/**
			 * ObjectAnimator looks up setPhaseY(float) on the target by this property name. It
			 * calls it on each frame with values going from 0 to 1; the interpolator reshapes
			 * progress over the 1000 ms, but the first and last values stay 0 and 1.
			 */
			ObjectAnimator animator = ObjectAnimator.ofFloat(chartAnimator,
					"phaseY", new float[]{0.0F, 1.0F});
			animator.setInterpolator(easing);
			animator.setDuration(1000);
			/**
			 * The update listener is added before start(), so it is already in place for the first
			 * frame.
			 */
			animator.addUpdateListener(chartAnimator.a);
			animator.start();
