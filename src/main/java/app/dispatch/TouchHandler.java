/*
 * Interprets raw touch events for five screens, each of which owns the state this listener reads
 * and writes. The image branches share one pattern. A down stores the finger position and copies
 * the current matrix. A second finger spread more than 10 px apart switches to pinch. Each move
 * rebuilds the matrix from that saved copy, and lifting a finger returns to idle. A repeat down
 * within 300 ms and 40 px calls the target's fit method instead. The level branch times a long
 * press, and the picker branch turns a drag on the date bar into a scroll target for the grid.
 */
package app.dispatch;

import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galderix.kit.ui.toolbox.ColorPickerActivity2;
import com.galderix.kit.ui.toolbox.ImageConvertDialog;
import com.galderix.kit.ui.toolbox.LevelActivity;
import com.galderix.kit.ui.toolbox.WatermarkEditActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.PickerRunnable;

/**
 * Dispatches one touch listener on type: 1 ColorPickerActivity2, 2 ImageConvertDialog, 3
 * WatermarkEditActivity, 4 LevelActivity, any other value ImagePickerSheet.
 * The target is cast to the matching class, so a mismatched pair throws ClassCastException on the
 * first touch.
 */
public final class TouchHandler implements android.view.View.OnTouchListener {

	/**
	 * Chooses the branch in onTouch for every event; it is fixed at construction, so one instance
	 * serves one screen.
	 */
	public final int type;
	/**
	 * Screen object whose public fields hold all gesture state between events; this listener keeps
	 * none of its own.
	 */
	public final Object target;

	public TouchHandler(Object target, int type) {
		this.type = type;
		this.target = target;
	}

	@Override
	public final boolean onTouch(android.view.View v, android.view.MotionEvent event) {
		switch (type) {
			case 1:
				ColorPickerActivity2 a = (ColorPickerActivity2) target;
				if (a.sourceBitmap != null) {
					// Stops a scrolling parent from taking over the gesture mid-drag; the claim is
					// released again on up or cancel.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					int action = event.getActionMasked();
					if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					// While firstLayout is set, a drag moves the selection crosshair and samples
					// the pixel under it instead of panning or zooming the image.
					if (a.firstLayout) {
						a.selectView.setVisibility(View.VISIBLE);
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								a.lastTouch.set(event.getX(), event.getY());
								a.downPoint.set(a.selectView.get_x(), a.selectView.get_y());
								break;
							case MotionEvent.ACTION_MOVE:
								// The new position is the crosshair position at down plus the
								// finger's travel since down. Each axis is accepted only inside 0
								// to the view's width or height, so a drag past an edge leaves
								// that axis where it was.
								float deltaX = event.getX() - a.lastTouch.x;
								float deltaY = event.getY() - a.lastTouch.y;
								float x = a.downPoint.x + deltaX;
								float y = a.downPoint.y + deltaY;
								if (x >= 0 && x <= a.selectView.width) {
									a.selectView.x = x;
								}
								if (y >= 0 && y <= a.selectView.height) {
									a.selectView.y = y;
								}
								a.selectView.invalidate();
								break;
						}
						float[] matrixValues = new float[9];
						a.baseMatrix.getValues(matrixValues);
						// Maps the crosshair from screen to bitmap coordinates by undoing
						// baseMatrix's translation and dividing by its x scale. With translateX 50
						// and scale 2, a crosshair at x 250 maps to bitmap x 100.
						a.pinchPoint.set((a.selectView.get_x() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X], (a.selectView.get_y() - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_X]);
						int screenX = (int) a.selectView.get_x();
						int screenY = (int) a.selectView.get_y();
						int imageX = (int) a.pinchPoint.x;
						int imageY = (int) a.pinchPoint.y;

						// Runs only once the card has been measured. The card sits 16 dp right of
						// the crosshair with its bottom 16 dp above it. Past half the view width
						// it flips left by its width plus 32 dp, and in the upper half it drops
						// below by its height plus 32 dp.
						if (a.magnifierCard.getWidth() != 0) {
							int useX, useY;
							useX = screenX + AppUtils.dpToPx(a.getContext(), 16f);
							useY = (screenY - AppUtils.dpToPx(a.getContext(), 16f));
							if (useX > a.viewWidth / 2.0F) {
								useX -= (a.magnifierCard.getWidth() + AppUtils.dpToPx(a.getContext(), 32f));
							}
							if (useY < (a.viewHeight - 0.0F) / 2.0F) {
								useY += (a.magnifierCard.getHeight() + AppUtils.dpToPx(a.getContext(), 32f));
							}
							a.magnifierCard.layout(useX, useY - a.magnifierCard.getHeight(), useX + a.magnifierCard.getWidth(), useY);

							// Reads a pixel only when the mapped point lies inside the bitmap;
							// getPixel would throw for coordinates outside it.
							if (a.sourceBitmap != null && imageX >= 0 && imageX < a.sourceBitmap.getWidth() && imageY >= 0 && imageY < a.sourceBitmap.getHeight()) {
								int pixel = a.sourceBitmap.getPixel(imageX, imageY);
								a.alpha = Color.alpha(pixel);
								a.red = Color.red(pixel);
								a.green = Color.green(pixel);
								a.blue = Color.blue(pixel);
								// Coordinates are shown 1-based, so bitmap pixel 0 displays as
								// x=1.
								a.xText.setText("x" + "=" + (imageX + 1));
								a.yText.setText("y" + "=" + (imageY + 1));
								a.alphaText.setText("A" + "=" + a.alpha);
								a.redText.setText("R" + "=" + a.red);
								a.greenText.setText("G" + "=" + a.green);
								a.blueText.setText("B" + "=" + a.blue);
								a.hexText.setText("#" + ColorPickerActivity2.argbToHex(a.alpha, a.red, a.green, a.blue).toUpperCase());
								int reverseColor;
								int textColor;
								// Luma-style weights. Pure red (255, 0, 0) scores about 76, so it
								// gets white text; pure yellow scores about 226 and gets black.
								double m = 0.299 * a.red + (0.587 * a.green + 0.114 * a.blue);// 分别为红绿蓝的加权值
								int[] reverseRgb = new int[3];
								// A weighted brightness above 191 selects black text, stroke and
								// lines; otherwise they are white. Pure white scores 255.
								if (m > 191)
								{
									reverseColor = Color.parseColor("#000000"); // 反色为黑色
									textColor = Color.parseColor("#000000");
									reverseRgb[0] = 0;
									reverseRgb[1] = 0;
									reverseRgb[2] = 0;
								} else {
									reverseColor = Color.parseColor("#FFFFFF"); // 反色为白色
									textColor = Color.parseColor("#FFFFFF");
									reverseRgb[0] = 255;
									reverseRgb[1] = 255;
									reverseRgb[2] = 255;
								}
								a.redText.setTextColor(textColor);
								a.xText.setTextColor(textColor);
								a.yText.setTextColor(textColor);
								a.alphaText.setTextColor(textColor);
								a.hexText.setTextColor(textColor);
								a.greenText.setTextColor(textColor);
								a.blueText.setTextColor(textColor);
								a.magnifierCard.setStrokeColor(reverseColor);
								a.magnifierCard.setCardBackgroundColor(Color.rgb(a.red, a.green, a.blue));
								a.selectView.color = Color.rgb(reverseRgb[0], reverseRgb[1], reverseRgb[2]);
							} else {
								// Outside the bitmap, every channel label is blanked and hexText
								// shows a fixed message.
								a.xText.setText("");
								a.yText.setText("");
								a.alphaText.setText("");
								a.hexText.setText("脱离图片范围");
								a.greenText.setText("");
								a.blueText.setText("");
								a.redText.setText("");
							}
						}
					} else {
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN: {
								long currentTime = System.currentTimeMillis();
								long timeDifference = currentTime - a.lastTapTime;
								float[] pointBuffer = a.pointBuffer;

								// 如果两次点击之间的时间小于300毫秒并且点击位置之间的差异很小
								if (timeDifference < 300 && Math.abs(event.getX() - pointBuffer[0]) < 40 && Math.abs(event.getY() - pointBuffer[1]) < 40) {
									// 处理双击事件
									a.fitImageToView();
									// 重置lastTapTime以避免连续的双击事件
									a.lastTapTime = 0;
									return true;
								}

								// 更新lastTapTime和pointBuffer
								a.lastTapTime = currentTime;
								pointBuffer[0] = event.getX();
								pointBuffer[1] = event.getY();
								// Mode 1 is a one-finger drag. The view's current image matrix is
								// saved so each move can restart from it.
								a.touchMode = 1;
								a.savedMatrix.set(a.imageView.getImageMatrix());
								a.startPoint.set(event.getX(), event.getY());
								break;
							}

							case MotionEvent.ACTION_POINTER_DOWN: {
								// A pinch starts only with exactly two pointers more than 10 px
								// apart. fitScale keeps that starting spacing as the divisor for
								// later moves, and midPoint is the zoom pivot.
								if (event.getPointerCount() == 2 && ColorPickerActivity2.pointerSpacing(event) > 10) {
									a.touchMode = 2;
									a.savedMatrix.set(a.imageView.getImageMatrix());
									a.fitScale = ColorPickerActivity2.pointerSpacing(event);
									a.midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
								}
								break;
							}

							case MotionEvent.ACTION_MOVE:
								// 只有在拖动或者放大的时候才进行移动操作
								// 触摸拖动
								if (a.touchMode == 1) {
									// Resetting to savedMatrix before translating makes each move
									// relative to the gesture start rather than compounding the
									// offsets.
									a.baseMatrix.set(a.savedMatrix);
									a.baseMatrix.postTranslate(event.getX() - a.startPoint.x, event.getY() - a.startPoint.y);
								}
								// 触摸放大缩小
								else if (a.touchMode == 2) {
									// 只有touchMode为2的时候才是触摸缩放，否则的话一只手指的情况下会因为触摸偏差导致图片瞬间放大或者缩小
									if (event.getPointerCount() == 2) {
										float newDist = ColorPickerActivity2.pointerSpacing(event);
										// 如果两个手指的距离很小，图片不做缩放处理，否则图片会瞬间放大
										if (newDist > 10) {
											// Example: with currentScale 2 and a spread ratio of
											// 3, newScale is 6. If the maximum were 4, scale
											// becomes 2, so the result lands exactly on maxZoom.
											float scale = newDist / a.fitScale;
											a.baseMatrix.set(a.savedMatrix);

											// 获取当前矩阵变换值
											float[] matrixValues = new float[9];
											a.baseMatrix.getValues(matrixValues);
											float currentScale = matrixValues[Matrix.MSCALE_X];

											// 计算新的缩放比例
											float newScale = currentScale * scale;

											// 限制缩放比例在最小值和最大值之间
											if (newScale < a.minZoom) {
												scale = a.minZoom / currentScale;
											} else if (newScale > a.maxZoom) {
												scale = a.maxZoom / currentScale;
											}

											a.baseMatrix.postScale(scale, scale, a.midPoint.x, a.midPoint.y - 0);
										}
									}
								}
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:
								// Lifting any finger ends the gesture; a pinch does not fall back
								// to dragging with the remaining finger.
								a.touchMode = 0;
								break;
						}
						// Runs after every event. An image narrower than the view is centred: view
						// 1000, image 600 gives dx 200. A wider one is kept covering the view:
						// image 1500 with translateX 100 gives dx 0, so the matrix shifts left by
						// 100.
						if (a.sourceBitmap != null) {
							int viewWidth = a.imageView.getWidth();
							int viewHeight = a.imageView.getHeight();

							if (viewWidth > 0 && viewHeight > 0) {
								float[] matrixValues = new float[9];
								a.baseMatrix.getValues(matrixValues);
								float scaleX = matrixValues[Matrix.MSCALE_X];
								float translateX = matrixValues[Matrix.MTRANS_X];
								float translateY = matrixValues[Matrix.MTRANS_Y];

								float imageWidth = a.sourceBitmap.getWidth() * scaleX;
								float imageHeight = a.sourceBitmap.getHeight() * scaleX;

								float dx, dy;

								// 检查水平拖动限制
								if (imageWidth >= viewWidth) {
									dx = Math.max(viewWidth - imageWidth, Math.min(0, translateX));
								} else {
									dx = (viewWidth - imageWidth) / 2;
								}


								// 检查垂直拖动限制
								if (imageHeight >= viewHeight) {
									dy = Math.max(viewHeight - imageHeight, Math.min(0, translateY));
								} else {
									dy = (viewHeight - imageHeight) / 2;
								}

								// 应用拖动，并确保图片永远不会脱离边界
								if (dx != translateX || dy != translateY) {
									a.baseMatrix.postTranslate(dx - translateX, dy - translateY);
								}
							}
						}

						// baseMatrix is copied into imageMatrix before it is applied, so the view
						// gets a separate matrix object.
						a.imageMatrix.set(a.baseMatrix); a.imageView.setImageMatrix(a.imageMatrix);

						return true;
					}
				}
				// Every type 1 event is reported as handled, including those that arrive while no
				// bitmap is loaded.
				return true;
			case 2: {
				ImageConvertDialog dialog = (ImageConvertDialog) target;
				// With neither bitmap present the event is declined, so the parent keeps its
				// normal touch handling.
				if (dialog.sourceBitmap == null && dialog.resultBitmap == null) return false;
				v.getParent().requestDisallowInterceptTouchEvent(true);
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						long currentTime = System.currentTimeMillis();
						long timeDifference = currentTime - dialog.lastTouchTime;
						// matrixValues[0] and [1] hold the previous down position here. A double
						// tap needs a straight-line distance under 40 px and no more than 300 ms
						// between downs.
						double distance = Math.hypot(event.getX() - dialog.matrixValues[0], event.getY() - dialog.matrixValues[1]);
						if (timeDifference < 300 && distance < 40) {
							dialog.fitBitmap();
							dialog.lastTouchTime = 0;
						} else {
							dialog.lastTouchTime = currentTime;
							dialog.matrixValues[0] = event.getX();
							dialog.matrixValues[1] = event.getY();
							dialog.mode = 1;
							// The drag baseline is copied from baseMatrix; pinchStartScale and
							// lastTouchX store the down x and y used as the drag origin.
							dialog.savedMatrix.set(dialog.baseMatrix);
							dialog.pinchStartScale = event.getX();
							dialog.lastTouchX = event.getY();
						}
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						if (event.getPointerCount() == 2) {
							float newDist = ImageConvertDialog.pointerDistance(event);
							if (newDist > 10f) {
								dialog.mode = 2;
								dialog.savedMatrix.set(dialog.baseMatrix);
								// lastTouchY stores the starting finger spread. pinchStartDistance
								// and pinchLastDistance store the midpoint x and y used as the
								// zoom pivot.
								dialog.lastTouchY = newDist;
								dialog.pinchStartDistance = (event.getX(0) + event.getX(1)) / 2;
								dialog.pinchLastDistance = (event.getY(0) + event.getY(1)) / 2;
							}
						}
						break;

					case MotionEvent.ACTION_MOVE:
						if (dialog.mode == 1) {
							dialog.baseMatrix.set(dialog.savedMatrix);
							dialog.baseMatrix.postTranslate(event.getX() - dialog.pinchStartScale, event.getY() - dialog.lastTouchX);
							// centerImage runs after each transform and before the matrix is
							// applied to imageView.
							dialog.centerImage();
							dialog.imageView.setImageMatrix(dialog.baseMatrix);
						} else if (dialog.mode == 2 && event.getPointerCount() == 2) {
							float newDist = ImageConvertDialog.pointerDistance(event);
							// Skips scaling until a positive starting spread has been stored,
							// which avoids dividing by zero.
							if (dialog.lastTouchY > 0) {
								float scale = newDist / dialog.lastTouchY;
								float[] matrixValues = new float[9];
								dialog.baseMatrix.set(dialog.savedMatrix);
								dialog.baseMatrix.getValues(matrixValues);
								float currentScale = matrixValues[Matrix.MSCALE_X];
								float newScale = currentScale * scale;
								if (newScale < dialog.minScale) {
									scale = dialog.minScale / currentScale;
								} else if (newScale > dialog.maxScale) {
									scale = dialog.maxScale / currentScale;
								}
								dialog.baseMatrix.postScale(scale, scale, dialog.pinchStartDistance, dialog.pinchLastDistance);
								dialog.centerImage();
								dialog.imageView.setImageMatrix(dialog.baseMatrix);
							}
						}
						break;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						dialog.mode = 0;
						break;
				}
				return true;
			}
			case 3: {
				WatermarkEditActivity dialog2 = (WatermarkEditActivity) target;
				// Without a source bitmap the touch is declined and none of the gesture state
				// changes.
				if (dialog2.sourceBitmap == null) {
					return false;
				}
				v.getParent().requestDisallowInterceptTouchEvent(true);
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						long currentTime = System.currentTimeMillis();
						long timeDelta = currentTime - dialog2.lastTapTime;

						if (timeDelta < 300 && Math.abs(event.getX() - dialog2.touchPoints[0]) < 40 && Math.abs(event.getY() - dialog2.touchPoints[1]) < 40) {
							dialog2.fitImageToView();
							dialog2.lastTapTime = 0;
							// a double tap skips the bounds and overlay update
							return true;
						} else {
							dialog2.lastTapTime = currentTime;
							dialog2.touchPoints[0] = event.getX();
							dialog2.touchPoints[1] = event.getY();
							// gravity 1 marks a one-finger drag. pivotX and pivotY hold the down
							// position as the drag origin.
							dialog2.gravity = 1;
							dialog2.currentMatrix.set(dialog2.baseMatrix);
							dialog2.pivotX = event.getX();
							dialog2.pivotY = event.getY();
						}
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						if (event.getPointerCount() == 2) {
							float newDistance = WatermarkEditActivity.pointerDistance(event);
							if (newDistance > 10f) {
								dialog2.gravity = 2;
								dialog2.currentMatrix.set(dialog2.baseMatrix);
								// startDistance is the spread at pinch start. startScale and
								// startRotation hold the midpoint x and y that postScale uses as
								// the pivot.
								dialog2.startDistance = WatermarkEditActivity.pointerDistance(event);
								dialog2.startScale = (event.getX(0) + event.getX(1)) / 2;
								dialog2.startRotation = (event.getY(0) + event.getY(1)) / 2;
							}
						}
						break;

					case MotionEvent.ACTION_MOVE:
						if (dialog2.gravity == 1) {
							dialog2.baseMatrix.set(dialog2.currentMatrix);
							dialog2.baseMatrix.postTranslate(event.getX() - dialog2.pivotX, event.getY() - dialog2.pivotY);
						} else if (dialog2.gravity == 2 && event.getPointerCount() == 2) {
							float newDistance = WatermarkEditActivity.pointerDistance(event);
							// Requiring more than 10 px keeps near-touching fingers from producing
							// a huge jump in scale.
							if (newDistance > 10f) {
								float scale = newDistance / dialog2.startDistance;
								dialog2.baseMatrix.set(dialog2.currentMatrix);

								float[] matrixValues = new float[9];
								dialog2.baseMatrix.getValues(matrixValues);
								float currentScale = matrixValues[Matrix.MSCALE_X];
								float newScale = currentScale * scale;

								if (newScale < dialog2.minScale) {
									scale = dialog2.minScale / currentScale;
								} else if (newScale > dialog2.maxScale) {
									scale = dialog2.maxScale / currentScale;
								}

								dialog2.baseMatrix.postScale(scale, scale, dialog2.startScale, dialog2.startRotation);
							}
						}
						break;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						dialog2.gravity = 0;
						break;
				}

				// Only active gestures repaint. Up and cancel have already reset gravity to 0, so
				// they leave the matrix and overlay as they are.
				if (dialog2.gravity != 0) {
					if (dialog2.sourceBitmap != null) {
						// Uses the padding-excluded content area, then clamps with the same
						// centre-or-cover rule as the color picker.
						int width = dialog2.previewImage.getWidth() - dialog2.previewImage.getPaddingLeft() - dialog2.previewImage.getPaddingRight();
						int height = dialog2.previewImage.getHeight() - dialog2.previewImage.getPaddingTop() - dialog2.previewImage.getPaddingBottom();
						if (width > 0 && height > 0) {
							float[] matrixValues = new float[9];
							dialog2.baseMatrix.getValues(matrixValues);
							float scale = matrixValues[Matrix.MSCALE_X];
							float translateX = matrixValues[Matrix.MTRANS_X];
							float translateY = matrixValues[Matrix.MTRANS_Y];
							float imageWidth = dialog2.sourceBitmap.getWidth() * scale;
							float imageHeight = dialog2.sourceBitmap.getHeight() * scale;
							float dx, dy;
							if (imageWidth >= width) {
								dx = Math.max(width - imageWidth, Math.min(0, translateX));
							} else {
								dx = (width - imageWidth) / 2;
							}
							if (imageHeight >= height) {
								dy = Math.max(height - imageHeight, Math.min(0, translateY));
							} else {
								dy = (height - imageHeight) / 2;
							}
							if (dx != translateX || dy != translateY) {
								dialog2.baseMatrix.postTranslate(dx - translateX, dy - translateY);
							}
						}
					}

					dialog2.previewImage.setImageMatrix(dialog2.baseMatrix);
					// The overlay's text is scaled relative to fitScale. With fitScale 0.5 and a
					// current scale of 1.0, text scales by 2. A fitScale of 0 skips the update
					// rather than dividing by it.
					if (dialog2.fitScale > 0) {
						float[] matrixValues = new float[9];
						dialog2.baseMatrix.getValues(matrixValues);
						dialog2.watermarkOverlay.setTextScale(matrixValues[Matrix.MSCALE_X] / dialog2.fitScale);
					}
					dialog2.watermarkOverlay.invalidate();
				}

				return true; // return true to indicate the event was handled
			}
			case 4:
				// A down schedules resetTask one second later. Up, cancel or a second finger
				// lifting removes it, so only a hold of a full second runs it; moving does not
				// cancel it.
				LevelActivity activity2 = (LevelActivity) target;
				// holding the touch for one second runs the reset task
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						activity2.handler.postDelayed(activity2.resetTask, 1000);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_POINTER_UP:
						activity2.handler.removeCallbacks(activity2.resetTask);
						break;
				}
				// Returning false lets the view's own touch handling run as well.
				return false;
			default:
				ImagePickerSheet dialog3 = (ImagePickerSheet) target;
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// When the bar is mostly faded, the down is declined and left to the
						// view's normal handling.
						if (dialog3.dateBar.getAlpha() < 0.5f) {
							return false;
						}
						dialog3.dateDragging = true;
						dialog3.dateDragStartY = event.getY();
						dialog3.pendingScrollRatio = Float.NaN;
						v.getParent().requestDisallowInterceptTouchEvent(true);
						// Image loading through Glide is paused for the length of the drag and
						// resumed on up or cancel.
						Glide.with(dialog3.context).pauseRequests();
						dialog3.showDateBar();
						return true;
					case MotionEvent.ACTION_MOVE:
						if (!dialog3.dateDragging) return true;
						// The touch y is shifted by v's translationY, so it measures position in
						// the bar rather than inside the moving view.
						float y = event.getY() + v.getTranslationY();
						RecyclerView.LayoutManager layoutManagerObj = dialog3.gridRecycler.getLayoutManager();
						if (layoutManagerObj == null) return true;
						GridLayoutManager lm = (GridLayoutManager) layoutManagerObj;
						int totalHeight = dialog3.dateBar.getHeight();
						int thumbHeight = dialog3.dateCard.getHeight();
						float scrollableDistance = totalHeight - thumbHeight;
						// Example: bar height 1000, card 100 and margin 20 give a scrollable
						// distance of 900. The card's translation is clamped to 20 to 880, and
						// fraction is (clampedY - 20) / 860.
						float clampRange = scrollableDistance - 2f * dialog3.dateBarMargin;
						if (totalHeight <= 0 || thumbHeight <= 0 || clampRange <= 0) return true;
						float clampedY = Math.max(dialog3.dateBarMargin, Math.min(scrollableDistance - dialog3.dateBarMargin, y - dialog3.dateDragStartY));
						dialog3.dateCard.setTranslationY(clampedY);
						int itemCount = lm.getItemCount(), spanCount = lm.getSpanCount();
						if (itemCount == 0 || spanCount <= 0) return true;
						int itemHeight = ImagePickerSheet.measureFirstRowOffset(lm);
						if (itemHeight <= 0) return true;
						float fraction = (clampedY - dialog3.dateBarMargin) / clampRange;
						// Example: 100 items in 4 columns give 25 rows. An extent of 1000 with 200
						// px rows gives 5 visible rows, so maxScroll is 20 rows, and fraction 0.5
						// targets row 10.
						int totalRows = (itemCount + spanCount - 1) / spanCount;
						int visibleRows = Math.max(1, Math.round((float) dialog3.gridRecycler.computeVerticalScrollExtent() / itemHeight));
						float maxScroll = Math.max(0, totalRows - visibleRows);
						float targetScrollY = fraction * maxScroll;
						// pendingScrollRatio holds a row count, not a 0 to 1 ratio. While
						// pendingScroll is set, later moves only update that value and post no
						// further runnable.
						dialog3.pendingScrollRatio = targetScrollY;
						if (!dialog3.pendingScroll) {
							dialog3.pendingScroll = true;
							dialog3.gridRecycler.postOnAnimation(new PickerRunnable(dialog3, 4));
						}
						// The row is truncated and clamped to the last row, then turned into the
						// first item index of that row and capped at the last item. For row 10
						// with 4 columns, that is item 40.
						int targetRow = Math.max(0, Math.min(totalRows - 1, (int) targetScrollY));
						int targetPos = targetRow * spanCount;
						int maxPos = itemCount - 1;
						dialog3.updateDateText(Math.min(maxPos, targetPos));
						return true;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						dialog3.restoreScrollPosition();
						dialog3.dateDragging = false;
						Glide.with(dialog3.context).resumeRequests();
						// The hide task is removed before being posted again, so only one copy is
						// queued and it runs 800 ms after the finger lifts.
						if (ImagePickerSheet.pendingHideTask != null) {
							ImagePickerSheet.mainHandler.removeCallbacks(ImagePickerSheet.pendingHideTask);
							ImagePickerSheet.mainHandler.postDelayed(ImagePickerSheet.pendingHideTask, 800);
						}
						return true;
					default:
						// Pointer and other actions are declined by the date bar.
						return false;
				}
		}
	}
}
