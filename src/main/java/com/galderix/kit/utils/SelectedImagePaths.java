/*
 * Keeps a process-wide, duplicate-free list of selected image paths behind one lock object, so
 * membership, count and updates are consistent across threads. Null paths and paths made only of
 * whitespace are never stored. getPaths returns a copy, and changes to that copy do not reach the
 * stored list.
 */
package com.galderix.kit.utils;

import java.util.ArrayList;

public abstract class SelectedImagePaths {
    // 存储已选择图片路径的集合
    public static final ArrayList paths = new ArrayList();

    // 用于同步访问paths的锁对象
    public static final Object lock = new Object();

    // 向集合中添加单个路径的方法
    public static void addPath(String path) {
        // 检查路径是否为null，如果是则直接返回
        if (path == null)
            return;

        // 检查路径是否包含非空白字符
        boolean hasNonWhitespaceChar = false;
        // Scans by code point, so a surrogate pair is stepped over whole. For example, " \t" is
        // rejected, while " a" is stored as " a", untrimmed.
        int i = 0;
        while (i < path.length()) {
            int codePoint = path.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                hasNonWhitespaceChar = true;
                break;
            }
            i += Character.charCount(codePoint);
        }

        // 如果路径不包含非空白字符，则直接返回
        if (!hasNonWhitespaceChar) {
            return;
        }

        // 尝试同步添加路径到集合中
        synchronized (lock) {
            // The contains check and the add happen under one lock, so two threads adding the same
            // path store it only once.
            if (!paths.contains(path)) { // 避免重复添加
                paths.add(path);
            }
        }
    }

    // 向集合中添加多个路径的方法
    public static void addPaths(ArrayList newPaths) {
        // 检查newPaths是否为null或为空，如果是则直接返回
        if (newPaths == null || newPaths.isEmpty())
            return;

        // 尝试同步添加路径到集合中
        synchronized (lock) {
            // addPath takes the same lock again. Java monitors are reentrant, so this nests
            // without deadlock, and the batch is added as one step with respect to other locked
            // callers. Null or blank entries are skipped one by one.
            for (String path : (ArrayList<String>) newPaths) {
                addPath(path);
            }
        }
    }

    // 清除集合中所有路径的方法
    public static void clear() {
        synchronized (lock) {
            paths.clear();
        }
    }

    // 检查是否包含特定路径
    public static boolean containsPath(String path) {
        synchronized (lock) {
            return paths.contains(path);
        }
    }

    // 获取集合中路径的数量
    public static int count() {
        synchronized (lock) {
            return paths.size();
        }
    }

    // 获取所有路径的列表
    public static ArrayList getPaths() {
        synchronized (lock) {
            // 返回拷贝，避免直接暴露内部集合
            return new ArrayList(paths);
        }
    }

    // 从集合中移除特定路径的方法
    public static void removePath(String path) {
        if (path == null) return;
        synchronized (lock) {
            // Removes only the first equal entry, which is the only one when paths arrive through
            // addPath.
            paths.remove(path);
        }
    }
}
