/*
 * Builds a family relation from button taps and shows the Chinese forms of address for it. The
 * listeners set in onCreate change kinshipText and the candidate chains in current; refreshButtons
 * then enables the buttons and calls refreshUi, which takes the first candidate and calls
 * buildResult, which shortens each candidate with reduce and looks it up in relationMap. Both
 * tables are filled by fillTables in onCreate and have to exist before any lookup.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import app.util2.ObjectPool;
import base.BaseActivity;
import common.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * 亲戚称呼换算：按钮逐级拼出“我的爸爸的哥哥…”，每级在候选关系链上追加一个代码
 * （f 父、m 母、h 夫、w 妻、s 子、d 女、ob 兄、lb 弟、os 姐、ls 妹），再按关系链查称呼。
 * “TA称呼我”把关系链反过来推算（按钮逻辑在 KinshipClickListener）。
 */
public final class KinshipDialog extends BaseActivity {

    /** "我的爸爸的哥哥"; each step adds three characters. */
    public StringBuffer kinshipText;

    /** Candidate relation chains such as "f,ob"; one relation can read several ways. */
    public UniqueStringList current;

    /** Undo stack of earlier candidate lists (stack mode: size is the top index). */
    public ObjectPool history;

    /** The first candidate chain, which "TA称呼我" reverses. */
    public String relations;

    /** Code of the last step of the first candidate. */
    public String lastRelation = "";

    /** Reverse codes: relation code plus the owner's gender (M/F) gives the relation back. */
    public HashMap labels;

    /** Relation chain to its Chinese form of address. */
    public HashMap relationMap;

    /**
     * Shows kinshipText, the chain typed so far.
     */
    public TextView titleView;

    public TextView resultText;

    public View primaryView;

    public View secondaryView;

    public View tertiaryView;

    public View submitButton;

    public View husbandButton;

    public View wifeButton;

    /**
     * Every relation button, the husband and wife buttons included, so refreshButtons can enable
     * or disable them all at once.
     */
    public final ArrayList<View> relationButtons = new ArrayList<>();

    public KinshipDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kinship);

        AppUtils.setGradientBackground(findViewById(R.id.root), GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});

        // Each field is created only while null, and "我" is added only to empty text, so state set
        // before onCreate survives; a text of length 1 later stands for no steps.
        if (kinshipText == null) kinshipText = new StringBuffer();
        if (kinshipText.length() == 0) kinshipText.append("我");
        if (current == null) current = new UniqueStringList(64);
        if (history == null) history = new ObjectPool(1, false);
        if (labels == null) labels = new HashMap(64);
        if (relationMap == null) relationMap = new HashMap(1200);
        // fillTables skips a table that already has entries, so repeated calls do not refill it.
        fillTables();

        titleView = findViewById(R.id.kinship_text);
        resultText = findViewById(R.id.result_text);
        primaryView = findViewById(R.id.male_view);
        secondaryView = findViewById(R.id.female_view);
        tertiaryView = findViewById(R.id.self_view);
        submitButton = findViewById(R.id.submit_button);
        husbandButton = findViewById(R.id.btn_husband);
        wifeButton = findViewById(R.id.btn_wife);
        titleView.setText(kinshipText);

        int[] ids = {R.id.btn_elder_sister, R.id.btn_younger_sister, R.id.btn_son, R.id.btn_daughter,
                R.id.btn_husband, R.id.btn_wife, R.id.btn_father, R.id.btn_mother,
                R.id.btn_elder_brother, R.id.btn_younger_brother};
        // Parallel to ids: the i-th button gets a listener of the i-th kind.
        int[] types = {0, 1, 2, 3, 7, 8, 9, 10, 11, 12};
        for (int i = 0; i < ids.length; i++) {
            View button = findViewById(ids[i]);
            button.setOnClickListener(new KinshipClickListener(this, types[i]));
            relationButtons.add(button);
        }
        // Submit, undo and clear use kinds 4, 5 and 6, which the relation buttons never use.
        submitButton.setOnClickListener(new KinshipClickListener(this, 4));
        findViewById(R.id.btn_undo).setOnClickListener(new KinshipClickListener(this, 5));
        findViewById(R.id.btn_clear).setOnClickListener(new KinshipClickListener(this, 6));

        // The self figure starts highlighted and the male and female ones dimmed.
        deactivate(primaryView);
        deactivate(secondaryView);
        activate(tertiaryView);
        // With only "我" the submit button starts disabled and the result empty.
        refreshButtons(this);

        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Full opacity plus the selected state; deactivate sets 0.35 and clears it.
     */
    public final void activate(View view) {
        view.setAlpha(1f);
        view.setSelected(true);
    }

    public final void deactivate(View view) {
        view.setAlpha(0.35f);
        view.setSelected(false);
    }

    /**
     * Only f, h, s, ob and lb count as male; m, w, d, os, ls and any other code count as female.
     */
    private static boolean isMale(String code) {
        return code.equals("f") || code.equals("h") || code.equals("s") || code.equals("ob") || code.equals("lb");
    }

    /** True when the last step names a man, so the male figure is the one highlighted. */
    public final boolean isAlternateMode() {
        return lastRelation != null && isMale(lastRelation);
    }

    /** Updates the first chain, its last code and the result for the current candidates. */
    public final void refreshUi() {
        // The first candidate drives the display: for "f,ob" relations becomes "f,ob" and
        // lastRelation "ob"; a chain without a comma is its own last code.
        String first = current.get(0);
        relations = first;
        int comma = first.lastIndexOf(',');
        lastRelation = comma < 0 ? first : first.substring(comma + 1);
        String result = buildResult();
        // An empty result means no candidate matched a table entry, so the fixed message is shown
        // instead.
        resultText.setText(result.length() != 0 ? result : "关系有点远，年长的就叫老祖宗，同龄人就叫帅哥美女吧~");
    }

    /** Forms of address of all candidates, e.g. "堂哥/堂弟"; "" when none is known. */
    public final String buildResult() {
        // A LinkedHashSet drops repeated names but keeps candidate order: "f,ob,s" and "f,lb,s"
        // both give "堂哥/堂弟", which appears once.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (int i = 0; i < current.size; i++) {
            String chain = reduce(current.get(i));
            // A chain that reduces to nothing means the person is oneself, e.g. "h,w"; that counts
            // only once at least one step has been added.
            if (chain.isEmpty()) {
                if (kinshipText.length() > 1) names.add("自己");
                continue;
            }
            Object name = relationMap.get(chain);
            // Candidates with no table entry add nothing.
            if (name != null) names.add((String) name);
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() != 0) sb.append('/');
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Shortens a chain with the equivalences that hold whatever the genders are: a sibling's
     * parent is one's own parent, the father's wife is the mother, a spouse's spouse is oneself.
     */
    public static String reduce(String chain) {
        // Commas are added at both ends so each rule matches whole codes only: ",s," cannot match
        // inside ",os,".
        String c = "," + chain + ",";
        String before;
        // The rules repeat until nothing changes, since one replacement can expose another and
        // String.replace does not rescan its own output: ",h,w,h,w," becomes ",h,w," in the first
        // pass and "," in the second.
        do {
            before = c;
            // A sibling's parent is one's own parent: "ob,f,w" becomes ",f,w,", which the next
            // rule turns into ",m,", so the result is "m".
            for (String sibling : new String[]{"ob", "lb", "os", "ls"}) {
                c = c.replace("," + sibling + ",f,", ",f,").replace("," + sibling + ",m,", ",m,");
            }
            c = c.replace(",f,w,", ",m,").replace(",m,h,", ",f,")
                    .replace(",h,w,", ",").replace(",w,h,", ",");
        } while (!c.equals(before));
        // A string of only "," or ",," is the empty chain; otherwise the added commas are stripped
        // again.
        return c.length() <= 2 ? "" : c.substring(1, c.length() - 1);
    }

    /** Refreshes the chain shown and which buttons make sense for the current last step. */
    public static void onTextAdded(KinshipDialog dialog) {
        dialog.titleView.setText(dialog.kinshipText);
    }

    /**
     * At seven steps no relation can be added; a man has no husband and a woman no wife here. The
     * reverse lookup needs at least one step.
     */
    public static void refreshButtons(KinshipDialog dialog) {
        // 22 = 1 for "我" plus 7 steps of 3 characters each.
        boolean full = dialog.kinshipText.length() >= 22;
        for (View button : dialog.relationButtons) {
            button.setEnabled(!full);
        }
        String first = dialog.current.get(0);
        int comma = first.lastIndexOf(',');
        String last = comma < 0 ? first : first.substring(comma + 1);
        dialog.relations = first;
        // The loop above has already set both spouse buttons; this narrows them to the one that
        // fits the last step, and leaves them as set when the chain is full or the last code is
        // empty.
        if (!full && last.length() != 0) {
            dialog.husbandButton.setEnabled(!isMale(last));
            dialog.wifeButton.setEnabled(isMale(last));
        }
        // Submit needs a text longer than "我", that is at least one step.
        dialog.submitButton.setEnabled(dialog.kinshipText.length() > 1);
        // After an undo the result follows the shortened chain.
        if (dialog.kinshipText.length() <= 1) {
            // With no step there is nothing to look up, so the result is cleared instead of
            // calling refreshUi.
            dialog.resultText.setText("");
        } else {
            dialog.refreshUi();
        }
    }

    private void put(String chain, String name) {
        relationMap.put(chain, name);
    }

    /**
     * labels keys are a relation code plus the owner's gender letter, e.g. "obM" gives "lb"; the
     * spouse codes h and w have no gender letter.
     */
    private void fillTables() {
        if (labels.isEmpty()) {
            String[][] reverse = {
                    {"fM", "s"}, {"fF", "d"}, {"mM", "s"}, {"mF", "d"},
                    {"sM", "f"}, {"sF", "m"}, {"dM", "f"}, {"dF", "m"},
                    {"obM", "lb"}, {"obF", "ls"}, {"lbM", "ob"}, {"lbF", "os"},
                    {"osM", "lb"}, {"osF", "ls"}, {"lsM", "ob"}, {"lsF", "os"},
                    {"h", "w"}, {"w", "h"}, {"", ""},
            };
            for (String[] pair : reverse) labels.put(pair[0], pair[1]);
        }
        if (!relationMap.isEmpty()) return;
        // buildResult reduces a chain before looking it up, so only keys already in reduced form
        // can ever match: "f,w" would never be found because reduce turns it into "m".
        put("f", "爸爸"); put("m", "妈妈"); put("h", "老公"); put("w", "老婆");
        put("s", "儿子"); put("d", "女儿"); put("ob", "哥哥"); put("lb", "弟弟");
        put("os", "姐姐"); put("ls", "妹妹");
        // 祖辈
        put("f,f", "爷爷"); put("f,m", "奶奶"); put("m,f", "外公"); put("m,m", "外婆");
        put("f,f,f", "曾祖父"); put("f,f,m", "曾祖母"); put("m,m,f", "外曾祖父"); put("m,m,m", "外曾祖母");
        put("f,m,f", "曾外祖父"); put("f,m,m", "曾外祖母"); put("m,f,f", "外曾祖父"); put("m,f,m", "外曾祖母");
        put("f,f,ob", "伯祖父"); put("f,f,lb", "叔祖父"); put("f,f,os", "姑祖母"); put("f,f,ls", "姑祖母");
        put("f,m,ob", "舅公"); put("f,m,lb", "舅公"); put("f,m,os", "姨奶奶"); put("f,m,ls", "姨奶奶");
        put("m,f,ob", "伯外祖父"); put("m,f,lb", "叔外祖父"); put("m,m,ob", "舅外公"); put("m,m,lb", "舅外公");
        // 父母的兄弟姐妹及其配偶、子女
        put("f,ob", "伯父"); put("f,lb", "叔叔"); put("f,os", "姑妈"); put("f,ls", "姑姑");
        put("m,ob", "舅舅"); put("m,lb", "舅舅"); put("m,os", "姨妈"); put("m,ls", "小姨");
        put("f,ob,w", "伯母"); put("f,lb,w", "婶婶"); put("f,os,h", "姑父"); put("f,ls,h", "姑父");
        put("m,ob,w", "舅妈"); put("m,lb,w", "舅妈"); put("m,os,h", "姨父"); put("m,ls,h", "姨父");
        // Both of the father's brothers get the same entries for their children, the spouses of
        // those children and their grandchildren.
        for (String uncle : new String[]{"f,ob", "f,lb"}) {
            put(uncle + ",s", "堂哥/堂弟"); put(uncle + ",d", "堂姐/堂妹");
            put(uncle + ",s,w", "堂嫂/堂弟媳"); put(uncle + ",d,h", "堂姐夫/堂妹夫");
            put(uncle + ",s,s", "堂侄"); put(uncle + ",s,d", "堂侄女");
        }
        // The father's sisters and all of the mother's siblings share the 表 forms.
        for (String aunt : new String[]{"f,os", "f,ls", "m,ob", "m,lb", "m,os", "m,ls"}) {
            put(aunt + ",s", "表哥/表弟"); put(aunt + ",d", "表姐/表妹");
            put(aunt + ",s,w", "表嫂/表弟媳"); put(aunt + ",d,h", "表姐夫/表妹夫");
            put(aunt + ",s,s", "表侄"); put(aunt + ",s,d", "表侄女");
        }
        // A parent's son or daughter is oneself or a sibling, so the table gives both older and
        // younger forms.
        put("f,s", "哥哥/弟弟"); put("f,d", "姐姐/妹妹"); put("m,s", "哥哥/弟弟"); put("m,d", "姐姐/妹妹");
        put("f,h", "爸爸"); put("m,w", "妈妈");
        // 兄弟姐妹的配偶与子女
        put("ob,w", "嫂子"); put("lb,w", "弟媳"); put("os,h", "姐夫"); put("ls,h", "妹夫");
        for (String brother : new String[]{"ob", "lb"}) {
            put(brother + ",s", "侄子"); put(brother + ",d", "侄女");
            put(brother + ",s,w", "侄媳妇"); put(brother + ",d,h", "侄女婿");
            put(brother + ",s,s", "侄孙"); put(brother + ",s,d", "侄孙女");
            put(brother + ",w,f", "亲家公"); put(brother + ",w,m", "亲家母");
        }
        for (String sister : new String[]{"os", "ls"}) {
            put(sister + ",s", "外甥"); put(sister + ",d", "外甥女");
            put(sister + ",s,w", "外甥媳妇"); put(sister + ",d,h", "外甥女婿");
            put(sister + ",s,s", "外甥孙"); put(sister + ",s,d", "外甥孙女");
            put(sister + ",h,f", "亲家公"); put(sister + ",h,m", "亲家母");
        }
        // 子孙
        put("s,w", "儿媳"); put("d,h", "女婿"); put("s,s", "孙子"); put("s,d", "孙女");
        put("d,s", "外孙"); put("d,d", "外孙女"); put("s,s,s", "曾孙"); put("s,s,d", "曾孙女");
        put("d,d,s", "外曾孙"); put("d,d,d", "外曾孙女"); put("d,s,s", "外曾孙"); put("s,d,s", "曾外孙");
        put("s,s,w", "孙媳妇"); put("s,d,h", "孙女婿"); put("d,s,w", "外孙媳妇"); put("d,d,h", "外孙女婿");
        put("s,w,f", "亲家公"); put("s,w,m", "亲家母"); put("d,h,f", "亲家公"); put("d,h,m", "亲家母");
        // 配偶一方
        put("h,f", "公公"); put("h,m", "婆婆"); put("w,f", "岳父"); put("w,m", "岳母");
        put("h,ob", "大伯子"); put("h,lb", "小叔子"); put("h,os", "大姑子"); put("h,ls", "小姑子");
        put("w,ob", "大舅子"); put("w,lb", "小舅子"); put("w,os", "大姨子"); put("w,ls", "小姨子");
        put("h,ob,w", "妯娌"); put("h,lb,w", "妯娌"); put("w,os,h", "连襟"); put("w,ls,h", "连襟");
        put("h,os,h", "姑丈"); put("h,ls,h", "姑丈"); put("w,ob,w", "舅嫂"); put("w,lb,w", "舅弟媳");
        put("h,f,f", "爷爷"); put("h,f,m", "奶奶"); put("w,f,f", "爷爷"); put("w,f,m", "奶奶");
        put("h,m,f", "外公"); put("h,m,m", "外婆"); put("w,m,f", "外公"); put("w,m,m", "外婆");
        put("h,ob,s", "侄子"); put("h,ob,d", "侄女"); put("h,lb,s", "侄子"); put("h,lb,d", "侄女");
        put("h,os,s", "外甥"); put("h,os,d", "外甥女"); put("h,ls,s", "外甥"); put("h,ls,d", "外甥女");
        put("w,ob,s", "内侄"); put("w,ob,d", "内侄女"); put("w,lb,s", "内侄"); put("w,lb,d", "内侄女");
        put("w,os,s", "外甥"); put("w,os,d", "外甥女"); put("w,ls,s", "外甥"); put("w,ls,d", "外甥女");
        put("h,s", "儿子"); put("h,d", "女儿"); put("w,s", "儿子"); put("w,d", "女儿");
        // A son's mother is either one's wife or oneself, and a son's father is oneself or one's
        // husband, depending on one's own gender, so both are listed.
        put("s,m", "老婆/自己"); put("d,m", "老婆/自己"); put("s,f", "自己/老公"); put("d,f", "自己/老公");
    }
}
