// Moved out of src/main/java/com/galderix/kit/ui/smalltools/TopSearchActivity.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 51-54
import shape.CornerSize;
import shape.CornerTreatment;
import shape.EdgeTreatment;
import shape.ShapeModel;
// --- first-commit lines 239-266
            CornerTreatment startColorValue = new CornerTreatment();
            CornerTreatment endColorValue = new CornerTreatment();
            CornerTreatment holdColorValue = new CornerTreatment();
            CornerTreatment dismissColorValue = new CornerTreatment();

            /**
             * The four edges are built like the corners, one new object each, all constructed with
             * 0. No slot in this model shares an instance with another slot or with the end model
             * built below.
             */
            EdgeTreatment entranceColorValue = new EdgeTreatment(0);
            EdgeTreatment returnColorValue = new EdgeTreatment(0);
            EdgeTreatment exitColorValue = new EdgeTreatment(0);
            EdgeTreatment reenterColorValue = new EdgeTreatment(0);

            /**
             * All four corner sizes take the same radius, so a radius of 12 gives 12 on every
             * corner. Four separate objects are still made even though their values are equal.
             */
            CornerSize s1 = new CornerSize(radius);
            CornerSize s2 = new CornerSize(radius);
            CornerSize s3 = new CornerSize(radius);
            CornerSize s4 = new CornerSize(radius);

            /**
             * The model is created with 0, and then each of its four corner, four size and four
             * edge fields is assigned here, so nothing relies on what the constructor set.
             */
            startShapeAppearanceModel = new ShapeModel(0);
            startShapeAppearanceModel.topLeftCorner = startColorValue;
            startShapeAppearanceModel.topRightCorner = endColorValue;
            startShapeAppearanceModel.bottomRightCorner = holdColorValue;
            startShapeAppearanceModel.bottomLeftCorner = dismissColorValue;
            startShapeAppearanceModel.topLeftCornerSize = s1;
            startShapeAppearanceModel.topRightCornerSize = s2;
            startShapeAppearanceModel.bottomRightCornerSize = s3;
            startShapeAppearanceModel.bottomLeftCornerSize = s4;
            /**
             * Edges are assigned clockwise from the top, the same order used for the corners
             * above: top left, top right, bottom right, bottom left.
             */
            startShapeAppearanceModel.topEdge = entranceColorValue;
            startShapeAppearanceModel.rightEdge = returnColorValue;
            startShapeAppearanceModel.bottomEdge = exitColorValue;
            startShapeAppearanceModel.leftEdge = reenterColorValue;
// --- first-commit lines 272-299
            CornerTreatment startColorValue = new CornerTreatment();
            CornerTreatment endColorValue = new CornerTreatment();
            CornerTreatment holdColorValue = new CornerTreatment();
            CornerTreatment dismissColorValue = new CornerTreatment();

            EdgeTreatment entranceColorValue = new EdgeTreatment(0);
            EdgeTreatment returnColorValue = new EdgeTreatment(0);
            EdgeTreatment exitColorValue = new EdgeTreatment(0);
            EdgeTreatment reenterColorValue = new EdgeTreatment(0);

            /**
             * Zero replaces radius for every corner. The treatments and edges are built exactly as
             * for the start model, so corner size is the only value that differs between the two
             * models.
             */
            CornerSize s1 = new CornerSize(0f);
            CornerSize s2 = new CornerSize(0f);
            CornerSize s3 = new CornerSize(0f);
            CornerSize s4 = new CornerSize(0f);

            /**
             * As with the start model, every field is set after construction. With a radius of 12,
             * the start model's corners are 12 and these are 0.
             */
            endShapeAppearanceModel = new ShapeModel(0);
            endShapeAppearanceModel.topLeftCorner = startColorValue;
            endShapeAppearanceModel.topRightCorner = endColorValue;
            endShapeAppearanceModel.bottomRightCorner = holdColorValue;
            endShapeAppearanceModel.bottomLeftCorner = dismissColorValue;
            endShapeAppearanceModel.topLeftCornerSize = s1;
            endShapeAppearanceModel.topRightCornerSize = s2;
            endShapeAppearanceModel.bottomRightCornerSize = s3;
            endShapeAppearanceModel.bottomLeftCornerSize = s4;
            endShapeAppearanceModel.topEdge = entranceColorValue;
            endShapeAppearanceModel.rightEdge = returnColorValue;
            endShapeAppearanceModel.bottomEdge = exitColorValue;
            endShapeAppearanceModel.leftEdge = reenterColorValue;
