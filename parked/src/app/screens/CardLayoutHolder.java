// Moved out of src/main/java/app/screens/CardLayoutHolder.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 52-69
    public final TextView subtitleText;

    public final ShapeableImageView coverImage;

    public final CardView sideCard;

    public final ImageView iconView;

    public final SmartRefreshLayout refreshLayout;

    public final TextView durationText;

    public final RecyclerView itemList;

    public final ImageView sideIcon;

    public final TextView titleText;

