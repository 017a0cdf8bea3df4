// Moved out of src/main/java/app/util2/ObjectPool.kt (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 27-34
    }

    fun add(entry: PoolEntry) {
        // When the pool is full the entry is dropped silently; this method never grows the array.
        if (this.size < this.elements.size) {
            elements[this.size] = entry
            this.size++
        }
