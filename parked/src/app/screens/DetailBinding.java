// Moved out of src/main/java/app/screens/DetailBinding.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 26-28
  public final RelativeLayout headerLayout;
  public final RelativeLayout bodyLayout;
  public final CardView cardTop;
// --- first-commit lines 51-54
  public final CardView cardBottom;
  public final RelativeLayout bottomPanel;
  public final RelativeLayout buttonPanel;
  public final ImageView bannerImage;
// --- first-commit lines 58-66
  public final NestedScrollView nestedScroll;
  public final TextView dateText;
  public final TextView authorText;
  public final View dividerView;
  public final RelativeLayout toolbarLayout;
  public final TextView countText;
  public final ImageView badgeImage;
  public final MaterialCardView linkCard;
  public final TextView likeText;
// --- first-commit lines 68-70
  public final TextView shareLabel;
  public final ImageView shareIcon;
  public final LinearLayout chipRow;
// --- first-commit lines 72-76
  public final View spacerView;
  public final SmartRefreshLayout refreshLayout;
  public final LinearLayout listFooter;
  public final TextView hintText;
  public final MaterialCardView bottomCard;
