/*
 * Forwards a click on a tag row's edit button to the adapter's row listener as a row click,
 * passing the tag id as text, the view and the row index.
 */
package app.inbox.ui;

import android.view.View;

import app.config.MessageTag;

class TagEditListener implements View.OnClickListener {

	final TagListAdapter owner;
	final MessageTag tag;
	final int position;
	TagEditListener(TagListAdapter adapter, MessageTag tag, int position) {
		this.owner = adapter;
		this.tag = tag;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onRowClick(String.valueOf(tag.getId()), v, position);

	}
}
