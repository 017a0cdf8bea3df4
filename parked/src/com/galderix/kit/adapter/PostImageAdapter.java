// Moved out of src/main/java/com/galderix/kit/adapter/PostImageAdapter.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 162-182
    // Depth-first visit; finished cells are written from the end of payload backwards.
    public void visit(int idx) {
        int[] states = (int[]) extra;
        // States: 0 is unvisited, 1 is in progress, 2 is done. Any non-zero state returns at once,
        // so a cycle cannot recurse forever.
        if (states[idx] != 0) return;
        states[idx] = 1;
        GridCell[][] grid = (GridCell[][]) primary;
        GridCell[] neighbors = grid[idx];
        for (GridCell next : neighbors) {
            int nextIdx = next.node.index;
            visit(nextIdx);
            // index counts down from length - 1, and each neighbor is written after its own
            // subtree.
            int pos = index--;
            GridCell[] out = (GridCell[]) payload;
            out[pos] = next;
        }
        states[idx] = 2;
    }

// --- first-commit lines 190-205

    /**
     * Cells are bucketed by node.level in two passes, first counting and then filling. Every level
     * must lie in 0..maxLevel.
     */
    public PostImageAdapter(GridGraph graph, GridCell[] cells) {
        this.owner = graph;
        int length = cells.length;
        this.payload = new GridCell[length];
        this.index = length - 1;
        int levelCount = graph.maxLevel() + 1;
        GridCell[][] cellsLevel = new GridCell[levelCount][];
        int[] levelCounts = new int[levelCount];
        int size = cells.length;
        for (int index = 0; index < size; index++) {
            levelCounts[cells[index].node.level]++;
// --- first-commit lines 207-218
        for (int level = 0; level < levelCount; level++) {
            cellsLevel[level] = new GridCell[levelCounts[level]];
        }
        Arrays.fill(levelCounts, 0);
        for (GridCell cell : cells) {
            int level1 = cell.node.level;
            cellsLevel[level1][levelCounts[level1]++] = cell;
        }
        this.primary = cellsLevel;
        this.extra = new int[((GridGraph) this.owner).maxLevel() + 1];
    }
}
