/*
 * Confirm handler for deleting a tag. It removes the tag from the database by id, from the list
 * adapter and from the selected ids, then turns the same dialog into a success message.
 */
package com.dorsalix.mellat.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.config.MessageTag;

import com.dorsalix.mellat.R;

class TagDeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final TagMessage_Activity activity;
    final String tagId;
    final MessageTag tag;

    TagDeleteConfirmListener(TagMessage_Activity tagMessage_activity, String string, MessageTag item) {
        this.activity = tagMessage_activity;
        this.tagId = string;
        this.tag = item;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The store is reopened for this one delete and closed right after it.
        activity.database.reopen();
        activity.database.deleteTag(tagId);
        activity.database.close();
        activity.adapter.removeTag(tag);
        // Boxing the id makes remove work by value rather than by index if selectedIds is a List.
        activity.selectedIds.remove(Integer.valueOf(tag.getId()));
        // Clearing the confirm listener means a further tap on confirm does not repeat the delete.
        sweetAlertDialog.setTitleText(activity.getString(R.string.options_delete) + "[" + tag.getTagDesc() + "]")
                .setContentText(activity.getString(R.string.info_delete_tag))
                .setConfirmText(activity.getString(R.string.Caption_ButtClose))
                .setConfirmClickListener(null).showCancelButton(false)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }
}
