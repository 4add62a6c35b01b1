/*
 * ListView adapter over an org.json JSONArray. A null array counts as zero rows. Each row is a
 * JSONObject fetched with optJSONObject, and getView passes only non-null objects to convert,
 * using a new ViewFinder around the row that was recycled or inflated. setData swaps the array,
 * and the caller must then call notifyDataSetChanged so the list redraws.
 */
package com.dralalia.xldutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralalia.xldutils.view.holder.ViewFinder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JsonArray通用适配器
 * 支持上下文,数据源,Item布局资源IDLayoutId
 *
 */

public abstract class JsonArrayAdapter extends BaseAdapter {

    //上下文
    protected Context context;
    //布局渲染器
    protected LayoutInflater inflater;
    //数据源
    protected JSONArray jsonArray;
    //Item布局资源IDLayoutId
    protected int layoutId;


    public JsonArrayAdapter(Context context, JSONArray jsonArray, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.jsonArray = jsonArray;
        this.layoutId = layoutId;
    }


    @Override
    public int getCount() {
        return jsonArray != null ? jsonArray.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getJsonObject(position);
    }


    public JSONObject getJsonObject(int position) {
        // optJSONObject returns null for an index out of range or an element that is not an
        // object, so such rows skip convert rather than throw.
        return jsonArray != null ? jsonArray.optJSONObject(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //复用ItemView
        if (convertView == null) {
            //itemView使用预定义的布局
            convertView = inflater.inflate(layoutId, null);
        }
        //实例化Holder并执行converter初始化ItemView参数,适配自定义的布局
        ViewFinder holder = new ViewFinder(convertView);
        JSONObject item = getJsonObject(position);
        if (item != null) {
            //条目非空时执行子类中配置的初始化方法
            convert(position, getJsonObject(position), holder);
        }
        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * 改变数据源
     * <p/>
     *
     * @param jsonArray
     */
    public void setData(JSONArray jsonArray) {
        // This only replaces the array. notifyDataSetChanged must be called afterwards for the
        // list to update.
        this.jsonArray = jsonArray;
    }

    /**
     * 子类通过实现此方法初始化ItemView
     *
     * @param item
     * @param holder
     */
    protected abstract void convert(int position, JSONObject item, ViewFinder holder);


}
