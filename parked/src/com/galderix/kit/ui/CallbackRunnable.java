// Moved out of src/main/java/com/galderix/kit/ui/CallbackRunnable.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 9-11
import android.content.res.Resources;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
// --- first-commit lines 90-151
               ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
               RecyclerView recyclerView = activity.binding.suggestionList;
               RecyclerView oldRecyclerView = helper.mRecyclerView;
               // attach the drag helper to the selected-image list, detaching it from any previous list first
               if (oldRecyclerView != recyclerView) {
                  OnItemTouchListener touchListener = helper.mOnItemTouchListener;
                  // A helper already on another list first drops its decoration, touch listener,
                  // attach listener, pending recover animations, velocity tracker and gesture
                  // state there, so it never reacts to two lists.
                  if (oldRecyclerView != null) {
                     oldRecyclerView.c0(helper);
                     RecyclerView attached = helper.mRecyclerView;
                     attached.o.remove(touchListener);
                     if (attached.p == touchListener) {
                        attached.p = null;
                     }
                     ArrayList attachListeners = helper.mRecyclerView.A;
                     if (attachListeners != null) {
                        attachListeners.remove(helper);
                     }
                     ArrayList recoverAnimations = helper.mRecoverAnimations;
                     for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                        ViewHolder holder = ((RecoverAnimation) recoverAnimations.get(0)).mViewHolder;
                        helper.mCallback.d(holder);
                     }
                     recoverAnimations.clear();
                     helper.mOverdrawChild = null;
                     VelocityTracker velocityTracker = helper.mVelocityTracker;
                     if (velocityTracker != null) {
                        velocityTracker.recycle();
                        helper.mVelocityTracker = null;
                     }
                     ItemTouchHelperGestureListener oldGestureListener = helper.mItemTouchHelperGestureListener;
                     if (oldGestureListener != null) {
                        oldGestureListener.mShouldReactToLongPress = false;
                        helper.mItemTouchHelperGestureListener = null;
                     }
                     if (helper.mGestureDetector != null) {
                        helper.mGestureDetector = null;
                     }
                  }
                  // Swipe velocities come from the new list's resources and slop from its context,
                  // so they match that list's display density.
                  helper.mRecyclerView = recyclerView;
                  Resources resources = recyclerView.getResources();
                  helper.mSwipeEscapeVelocity = resources.getDimension(2131165413);
                  helper.mMaxSwipeVelocity = resources.getDimension(2131165412);
                  helper.mSlop = ViewConfiguration.get(helper.mRecyclerView.getContext()).getScaledTouchSlop();
                  helper.mRecyclerView.g(helper);
                  helper.mRecyclerView.h(touchListener);
                  RecyclerView attachedList = helper.mRecyclerView;
                  // The attach-listener list is created lazily, so it can still be null before the
                  // first helper is added.
                  if (attachedList.A == null) {
                     attachedList.A = new ArrayList<>();
                  }
                  attachedList.A.add(helper);
                  helper.mItemTouchHelperGestureListener = new ItemTouchHelperGestureListener(helper);
                  Context helperContext = helper.mRecyclerView.getContext();
                  ItemTouchHelperGestureListener gestureListener = helper.mItemTouchHelperGestureListener;
                  helper.mGestureDetector = new WidgetCallbackHolder(helperContext, gestureListener);
               }
