/*
 * Reacts to a tag row's checkbox. The checkbox tag holds the row index set in
 * TagListAdapter.getView, and that index keys the adapter's checked states and selection lists
 * before the row listener hears the tag id and the new state.
 */
package app.inbox.ui;

import android.widget.CompoundButton;

import app.config.MessageTag;

class TagCheckListener implements CompoundButton.OnCheckedChangeListener {

	final TagListAdapter owner;
	final MessageTag tag;
	final int position;

	TagCheckListener(TagListAdapter adapter, MessageTag tag, int position) {
		this.owner = adapter;
		this.tag = tag;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		owner.checkedStates.put((Integer) buttonView.getTag(), isChecked);

		owner.updateSelection(
				(Integer) buttonView.getTag(), isChecked);

		owner.listener.onRowBound(tag.getId(),buttonView,position, isChecked);

	}
}
