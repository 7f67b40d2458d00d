package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

/**
 * The ParkedCallColumnReorderAdapter. This is used to respond to
 * the event of a column order modification.
 * @see CustomTableColumnReorderAdapter
 */
final class ParkedCallColumnReorderAdapter extends CustomTableColumnReorderAdapter {

	/* The view to interact with. */
	private ParkedCallsView view;

	/**
	 * The Constructor
	 * @param view the view to interact with
	 */
	ParkedCallColumnReorderAdapter(final ParkedCallsView view) {
		super();
		// columnsReorderd stores each known column's position in cols under that column's own
		// order key. For example, cols of [name, lot, duration] stores lot as 1. Matching is by
		// identity (==), so only the view's own column instances are recorded. Any other entry is
		// skipped, and a column absent from cols keeps its previously stored index.
		this.view = view;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void columnsReorderd(final CustomTableColumn[] cols) {

		/* For Each Column */
		for (int i = 0; i < cols.length; i++) {

			/* LOT Column. */
			if (cols[i] == this.view.lotColumn) {

				/* Write new order index. */
				this.view.settings.setValue(this.view.lotOrderKey, i);

			}
			/* NAME Column. */
			else if (cols[i] == this.view.nameColumn) {

				/* Write new order index. */
				this.view.settings.setValue(this.view.nameOrderKey, i);

			}
			/* NUMBER Column. */
			else if (cols[i] == this.view.numberColumn) {

				/* Write new order index. */
				this.view.settings.setValue(this.view.numberOrderKey, i);

			}
			/* PARKED BY NAME Column. */
			else if (cols[i] == this.view.parkedByNameColumn) {

				/* Write new order index. */
				this.view.settings.setValue(this.view.parkedByNameOrderKey, i);

			}
			/* PARKED BY NUMBER Column. */
			else if (cols[i] == this.view.parkedByNumberColumn) {

				/* Write new order index. */
				this.view.settings.setValue(this.view.parkedByNumberOrderKey, i);

			}
			/* Note Column. */
			else if (cols[i] == this.view.noteColumn) {

				/* Write new order index. */
				this.view.settings.setValue(this.view.noteOrderKey, i);

			}
			/* DURATION Column. */
			else if (cols[i] == this.view.durationColumn) {

				/* Write new order index. */
				this.view.settings.setValue(this.view.durationOrderKey, i);

			}
		}
	}
}
