/*
 * Handles every button of a kinship calculator dialog, and the type given at construction picks
 * the action. Step buttons append a three-character relation phrase to kinshipText and push a copy
 * of the current candidate list onto history. They then append a relation code to each candidate,
 * switch which of primaryView and secondaryView is active, and refresh the dialog. Type 4 resolves
 * the comma-separated relations string in reverse into a result text. Type 5 undoes one step and
 * type 6 resets to the starting state. All state lives in the KinshipDialog passed in.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

import app.util2.ObjectPool;

/**
 * Type map: 0 os, 1 ls, 2 s, 3 d, 7 h, 8 w, 9 f, 10 m, 11 ob, any other value lb; 4 is the reverse
 * lookup, 5 undo and 6 reset.
 */
public final class KinshipClickListener implements View.OnClickListener {
    public final KinshipDialog owner;
    public final int type;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
            {
                KinshipDialog dialog = this.owner;
                // kinshipText starts as one character and each step adds three, so the
                // 22-character limit allows at most seven steps: after seven, 1 + 7 × 3 = 22
                // blocks the eighth.
                if (dialog.kinshipText.length() >= 22) return;
                // A copy of current is pushed before it changes, so type 5 can restore it.
                dialog.history.release(new UniqueStringList(dialog.current));
                dialog.kinshipText.append("的姐姐");
                KinshipDialog.onTextAdded(dialog);
                // Codes os, ls, d, w and m activate secondaryView, and codes s, h, f, ob and lb
                // activate primaryView; a step always deactivates tertiaryView.
                dialog.activate(dialog.secondaryView);
                dialog.deactivate(dialog.primaryView);
                dialog.deactivate(dialog.tertiaryView);
                // Appends this step's code to every candidate in current, then redraws the text
                // and recomputes the button states.
                dialog.current.appendToAll("os");
                dialog.refreshUi();
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            // Same steps as type 0 with code ls.
            case 1:
            {
                KinshipDialog dialog = this.owner;
                if (dialog.kinshipText.length() >= 22) return;
                dialog.history.release(new UniqueStringList(dialog.current));
                dialog.kinshipText.append("的妹妹");
                KinshipDialog.onTextAdded(dialog);
                dialog.activate(dialog.secondaryView);
                dialog.deactivate(dialog.primaryView);
                dialog.deactivate(dialog.tertiaryView);
                dialog.current.appendToAll("ls");
                dialog.refreshUi();
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            // Same steps with code s, activating primaryView instead.
            case 2:
            {
                KinshipDialog dialog2 = this.owner;
                if (dialog2.kinshipText.length() >= 22) return;
                dialog2.history.release(new UniqueStringList(dialog2.current));
                dialog2.kinshipText.append("的儿子");
                KinshipDialog.onTextAdded(dialog2);
                dialog2.activate(dialog2.primaryView);
                dialog2.deactivate(dialog2.secondaryView);
                dialog2.deactivate(dialog2.tertiaryView);
                dialog2.current.appendToAll("s");
                dialog2.refreshUi();
                KinshipDialog.refreshButtons(dialog2);
                return;
            }
            // Same steps with code d, on secondaryView.
            case 3:
            {
                KinshipDialog dialog3 = this.owner;
                if (dialog3.kinshipText.length() >= 22) return;
                dialog3.history.release(new UniqueStringList(dialog3.current));
                dialog3.kinshipText.append("的女儿");
                KinshipDialog.onTextAdded(dialog3);
                dialog3.activate(dialog3.secondaryView);
                dialog3.deactivate(dialog3.primaryView);
                dialog3.deactivate(dialog3.tertiaryView);
                dialog3.current.appendToAll("d");
                dialog3.refreshUi();
                KinshipDialog.refreshButtons(dialog3);
                return;
            }
            case 4:
            {
                KinshipDialog dialog = this.owner;

                // relations holds comma-separated codes; null or empty shows the fallback message
                // and disables submit.
                String relations = dialog.relations;
                if (relations == null || relations.length() == 0) {
                    dialog.resultText.setText("关系有点远，年长的就叫老祖宗，同龄人就叫帅哥美女吧~");
                    dialog.submitButton.setEnabled(false);
                } else {
                    dialog.titleView.setText("TA称呼我");
                    // 按逗号拆分关系，依次压入栈中
                    Object[] parts = new Object[14];
                    int top = -1;
                    // The appended comma lets every token, the last one included, end at a comma;
                    // the loop stops once the remainder is empty.
                    String remaining = relations + ",";
                    int commaIdx;
                    for (; remaining.length() != 0; remaining = remaining.substring(commaIdx)) {
                        commaIdx = remaining.indexOf(",");
                        String token = remaining.substring(0, commaIdx);
                        if (top == 14) {
                            Object[] bigger = new Object[parts.length * 2];
                            System.arraycopy(parts, 0, bigger, 0, parts.length);
                            parts = bigger;
                        }
                        top++;
                        parts[top] = token;
                        commaIdx += 1;
                    }

                    // current and lastRelation are saved here and restored after the lookup, so
                    // the reverse calculation leaves the forward chain as it was.
                    UniqueStringList savedList = new UniqueStringList(dialog.current);
                    String savedRel = dialog.lastRelation;
                    dialog.current.clear();
                    // The lookup starts from a single empty candidate.
                    dialog.current.addUnique("");

                    String titleResult = "";

                    // 从最后一个关系开始反向推算
                    while (top != -1) {
                        String currEntry = (String) parts[top];
                        parts[top] = null;
                        top--;

                        String nextEntry = null;
                        if (top != -1) {
                            nextEntry = (String) parts[top];
                        }

                        // h, w and the empty code look up a label keyed by the code alone, with no
                        // gender suffix.
                        boolean isSpouseOrEmpty = currEntry.equals("h") || currEntry.equals("w") || currEntry.equals("");
                        if (isSpouseOrEmpty) {
                            String leaf = (String) dialog.labels.get(currEntry);
                            dialog.current.appendToAll(leaf);
                            dialog.refreshUi();
                        } else {
                            // The suffix comes from nextEntry: codes starting with f, h or s and
                            // the codes ob and lb give M, while the rest, os and ls included, give
                            // F. Example: f,ob pops ob with nextEntry f, so key obM is looked up.
                            if (nextEntry != null) {
                                String genderSuffix = "F";
                                char firstChar = nextEntry.charAt(0);
                                switch (firstChar) {
                                    case 'f':
                                    case 'h':
                                    case 's':
                                        genderSuffix = "M";
                                        break;
                                    case 'm':
                                    case 'd':
                                    case 'w':
                                        genderSuffix = "F";
                                        break;
                                    case 'o':
                                        if (nextEntry.startsWith("ob")) {
                                            genderSuffix = "M";
                                        }
                                        break;
                                    case 'l':
                                        if (nextEntry.startsWith("lb")) {
                                            genderSuffix = "M";
                                        }
                                        break;
                                }
                                String mapped = (String) dialog.labels.get(currEntry + genderSuffix);
                                // A key missing for the chosen suffix falls back to the M key.
                                if (mapped == null) {
                                    mapped = (String) dialog.labels.get(currEntry + "M");
                                }
                                dialog.current.appendToAll(mapped);
                                dialog.refreshUi();
                            } else {
                                // The first code has no earlier code to fix the gender, so both
                                // labels are tried: current gets the M label, a snapshot gets the
                                // F label, and the snapshot's entries from index 1 on are merged
                                // in without duplicates. Example: f,ob ends by popping f and using
                                // the fM and fF labels.
                                UniqueStringList currentSnap = new UniqueStringList(dialog.current);
                                String maleKey = currEntry + "M";
                                String femaleKey = currEntry + "F";
                                String maleLabel = (String) dialog.labels.get(maleKey);
                                String femaleLabel = (String) dialog.labels.get(femaleKey);
                                dialog.current.appendToAll(maleLabel);
                                currentSnap.appendToAll(femaleLabel);
                                for (int ci = 1; ci < currentSnap.size; ci++) {
                                    String cand = currentSnap.get(ci);
                                    dialog.current.addUnique(cand);
                                }
                                dialog.refreshUi();
                                // Only this branch builds the result during the loop.
                                titleResult = dialog.buildResult();
                            }
                        }
                    }

                    // When the loop built no result, such as when the first code is h, w or empty,
                    // it is built from the final list.
                    if (titleResult.length() == 0) {
                        titleResult = dialog.buildResult();
                    }

                    // Restores the forward state saved before the lookup.
                    dialog.current.clear();
                    for (int j = 0; j < savedList.size; j++) {
                        String val = savedList.get(j);
                        dialog.current.addUnique(val);
                    }
                    dialog.lastRelation = savedRel;

                    // An empty result falls back to the default message; submit is disabled either
                    // way.
                    if (titleResult.length() != 0) {
                        dialog.resultText.setText(titleResult);
                    } else {
                        dialog.resultText.setText("关系有点远，年长的就叫老祖宗，同龄人就叫帅哥美女吧~");
                    }
                    dialog.submitButton.setEnabled(false);
                }
                return;
            }
            case 5:
            {
                KinshipDialog dialog = this.owner;
                // Undo: when the first candidate is non-empty and history holds a snapshot, the
                // top snapshot replaces current and its slot is cleared; otherwise current is just
                // emptied.
                if (dialog.current.get(0).length() != 0) {
                    ObjectPool h = dialog.history;
                    if (h.size != -1) {
                        Object obj;
                        if (h.size == -1) {
                            obj = null;
                        } else {
                            Object[] objArr = h.elements;
                            obj = h.elements[h.size];
                            h.size--;
                            objArr[h.size + 1] = null;
                        }
                        dialog.current = (UniqueStringList) obj;
                    } else {
                        dialog.current.clear();
                    }
                } else {
                    dialog.current.clear();
                }

                StringBuffer sb = dialog.kinshipText;
                // Removes the last three-character phrase. Example: length 7 drops to 4, while the
                // lone starting character, length 1, is kept.
                if (sb.length() > 1) {
                    sb.delete(sb.length() - 3, sb.length());
                }
                dialog.titleView.setText(sb);

                // With candidates left, lastRelation becomes the text after the last comma of the
                // first candidate, or the whole entry if it has none. Example: x,y gives y.
                if (dialog.current.size != 0) {
                    String last = dialog.current.get(0);
                    int commaPos = last.indexOf(",");
                    String tag = commaPos != -1 ? last.substring(last.lastIndexOf(",") + 1, last.length()) : last;
                    dialog.lastRelation = tag;

                    // isAlternateMode decides which of primaryView and secondaryView is active
                    // after undo.
                    if (dialog.isAlternateMode()) {
                        dialog.deactivate(dialog.secondaryView);
                        dialog.activate(dialog.primaryView);
                    } else {
                        dialog.deactivate(dialog.primaryView);
                        dialog.activate(dialog.secondaryView);
                    }
                }
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            case 6:
            {
                // Reset: all three views off, text back to the single starting character, result
                // and candidates cleared.
                KinshipDialog dialog = this.owner;
                dialog.deactivate(dialog.secondaryView);
                dialog.deactivate(dialog.primaryView);
                dialog.deactivate(dialog.tertiaryView);
                StringBuffer sb = dialog.kinshipText;
                sb.delete(0, sb.length());
                dialog.kinshipText.append("我");
                dialog.titleView.setText("我");
                dialog.resultText.setText("");
                dialog.current.clear();
                // A size of -1 marks the history stack empty, so undo after a reset has nothing to
                // restore.
                dialog.history.size = -1;
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            // Step with code h, activating primaryView.
            case 7:
            {
                KinshipDialog dialog = this.owner;
                if (dialog.kinshipText.length() >= 22) return;
                dialog.history.release(new UniqueStringList(dialog.current));
                dialog.kinshipText.append("的丈夫");
                KinshipDialog.onTextAdded(dialog);
                dialog.activate(dialog.primaryView);
                dialog.deactivate(dialog.secondaryView);
                dialog.deactivate(dialog.tertiaryView);
                dialog.current.appendToAll("h");
                dialog.refreshUi();
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            // Step with code w, activating secondaryView.
            case 8:
            {
                KinshipDialog dialog = this.owner;
                if (dialog.kinshipText.length() >= 22) return;
                dialog.history.release(new UniqueStringList(dialog.current));
                dialog.kinshipText.append("的妻子");
                KinshipDialog.onTextAdded(dialog);
                dialog.activate(dialog.secondaryView);
                dialog.deactivate(dialog.primaryView);
                dialog.deactivate(dialog.tertiaryView);
                dialog.current.appendToAll("w");
                dialog.refreshUi();
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            // Step with code f, activating primaryView.
            case 9:
            {
                KinshipDialog dialog = this.owner;
                if (dialog.kinshipText.length() >= 22) return;
                dialog.history.release(new UniqueStringList(dialog.current));
                dialog.kinshipText.append("的爸爸");
                KinshipDialog.onTextAdded(dialog);
                dialog.activate(dialog.primaryView);
                dialog.deactivate(dialog.secondaryView);
                dialog.deactivate(dialog.tertiaryView);
                dialog.current.appendToAll("f");
                dialog.refreshUi();
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            // Step with code m, activating secondaryView.
            case 10:
            {
                KinshipDialog dialog = this.owner;
                if (dialog.kinshipText.length() >= 22) return;
                dialog.history.release(new UniqueStringList(dialog.current));
                dialog.kinshipText.append("的妈妈");
                KinshipDialog.onTextAdded(dialog);
                dialog.activate(dialog.secondaryView);
                dialog.deactivate(dialog.primaryView);
                dialog.deactivate(dialog.tertiaryView);
                dialog.current.appendToAll("m");
                dialog.refreshUi();
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            // Step with code ob, activating primaryView.
            case 11:
            {
                KinshipDialog dialog = this.owner;
                if (dialog.kinshipText.length() >= 22) return;
                dialog.history.release(new UniqueStringList(dialog.current));
                dialog.kinshipText.append("的哥哥");
                KinshipDialog.onTextAdded(dialog);
                dialog.activate(dialog.primaryView);
                dialog.deactivate(dialog.secondaryView);
                dialog.deactivate(dialog.tertiaryView);
                dialog.current.appendToAll("ob");
                dialog.refreshUi();
                KinshipDialog.refreshButtons(dialog);
                return;
            }
            // Any type not listed above, 12 for instance, is a step with code lb.
            default:
            {
                KinshipDialog dialog = this.owner;
                if (dialog.kinshipText.length() >= 22) return;
                dialog.history.release(new UniqueStringList(dialog.current));
                dialog.kinshipText.append("的弟弟");
                KinshipDialog.onTextAdded(dialog);
                dialog.activate(dialog.primaryView);
                dialog.deactivate(dialog.secondaryView);
                dialog.deactivate(dialog.tertiaryView);
                dialog.current.appendToAll("lb");
                dialog.refreshUi();
                KinshipDialog.refreshButtons(dialog);
            }
        }
    }

    /**
     * option is stored as type and fixes the action for the listener's whole lifetime.
     */
    public KinshipClickListener(KinshipDialog dialog, int option) {
        this.type = option;
        this.owner = dialog;
    }
}
