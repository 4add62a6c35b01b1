/*
 * Lists selectable roles with at most one selected. Tapping an unselected role clears every flag,
 * selects the tapped role and redraws the list. getSelectedRole and getSelectedRoleName scan the
 * data for the first selected entry.
 */
package com.rennono.ediandian.adapter;

import android.view.View;
import android.widget.TextView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.HomeInfo;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;
import com.dralalia.xldutils.helper.ResultStore;

import java.util.List;

public class RoleAdapter extends BaseRecyclerAdapter<HomeInfo.Role> {

    public RoleAdapter(List<HomeInfo.Role> mData) {
        super(mData, R.layout.item_choose_role);
    }

    /**
     * Resets every flag so that only the next role set to selected remains selected.
     */
    private void clearSelection() {
        for (HomeInfo.Role role : data) {
            role.setSelected(false);
        }
    }

    public int getSelectedRole() {
        for (HomeInfo.Role role : data) {
            if (role.isSelected()) {
                return role.getRole();
            }
        }
        // -1 means no role is selected.
        return -1;
    }

    public String getSelectedRoleName() {
        for (HomeInfo.Role role : data) {
            if (role.isSelected()) {
                return role.getName();
            }
        }
        // An empty string means no role is selected.
        return "";
    }

    @Override
    public void convert(int position, final HomeInfo.Role role, BaseViewHolder holder) {
        TextView roleName = holder.getView(R.id.tv_name);
        roleName.setText(role.getName());
        // Debug logs only; they do not affect binding.
        ResultStore.logDebug(role.isSelected());
        roleName.setSelected(role.isSelected());
        ResultStore.logDebug("p:" + position + "--->" + roleName.isSelected());
        roleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's selected state reflects role.isSelected() from the last bind. Tapping
                // the selected role does nothing, so a tap cannot clear the selection.
                boolean isSelect = view.isSelected();
                if (!isSelect) {
                    clearSelection();
                    role.setSelected(true);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
