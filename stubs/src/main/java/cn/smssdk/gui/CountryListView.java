// Stand-in for MobTech SMSSDK's CountryListView: a few countries and regions with their calling codes.
package cn.smssdk.gui;

import android.content.Context;
import android.util.AttributeSet;

public class CountryListView extends GroupListView {
    private static final String[] GROUPS = {"常用地区", "其他国家"};
    /** {name, calling code} per group. */
    private static final String[][][] COUNTRIES = {
            {{"中国", "86"}, {"中国香港", "852"}, {"中国澳门", "853"}, {"中国台湾", "886"}},
            {{"美国", "1"}, {"英国", "44"}, {"新加坡", "65"}, {"日本", "81"}, {"韩国", "82"}},
    };

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showGroups();
    }

    /** {name, code} of a country, or null for a group's title. */
    public String[] getCountry(int group, int child) {
        return child < 0 ? null : COUNTRIES[group][child];
    }

    @Override
    protected int getGroupCount() {
        return GROUPS.length;
    }

    @Override
    protected int getChildCount(int group) {
        return COUNTRIES[group].length;
    }

    @Override
    protected String getTitle(int group, int child) {
        return child < 0 ? GROUPS[group] : COUNTRIES[group][child][0] + "  +" + COUNTRIES[group][child][1];
    }
}
