/*
 * Shows a paged list: refresh loads page 1 into items under a progress dialog, and the inner
 * ListAdapter asks for later pages as the list scrolls. Both paths call getPage, which subclasses
 * override to start an ApiTask that reports a result list, null or an exception object through the
 * callback. The adapter hands item lookup and row views back to the activity, so subclasses
 * override getView and the layout ids. The running task is kept in getPageTask so that cancelling
 * the dialog, or onDestroy, can stop it.
 */
package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.PagingAdapter;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.util.ArrayList;

public class BaseListActivity<T> extends BaseActivity {
	/**
	 * Pages through the activity's data; once a page comes back empty, noMoreResults stops further
	 * requests until clear resets it.
	 */
	static class ListAdapter<T> extends PagingAdapter<T> {

		public ListAdapter(BaseListActivity<T> context, int itemLayout, String query, ArrayList<T> items) {
			super(context, itemLayout, items);
			this.context = context;
			this.query = query;
		}

		private BaseListActivity<T> context;
		private boolean noMoreResults = false;
		private String query;

		@Override
		public T getItem(int position) {
			return context.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return context.getItemId(position);
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = context.getView(getItem(position), view, parent);
			return view;
		}

		@Override
		public void clear() {
			super.clear();
			noMoreResults = false;
			end = false;
		}

		protected void addAll(ArrayList<T> result) {
			for (T item : result)
				add(item);
		}

		@Override
		protected void loadPage(int page, final PagingAdapter.ScrollListener<T> scrollListener) {
			if (noMoreResults)
				return;

			// Stored on the activity so onDestroy and the dialog's cancel can stop it.
			context.getPageTask = context.getPage(page, query, new TaskListener() {

				@Override
				public void taskCompleted(Object result) {
					// A null result changes nothing, but the scroll listener is told loading
					// finished.
					if (result == null) {
						scrollListener.doneLoading();
						return;
					}

					// A location failure shows an alert and then closes the screen; an
					// unauthorized result logs in and then reloads from page 1.
					if (result instanceof E2G2Application.LocationUnavailableException) {
						context.alertLocationRequired(new TaskListener() {
							@Override
							public void taskCompleted(Object resultLocation) {
								context.finish();
							}
						});
					} else if (result instanceof RequestUnauthorizedException) {
						context.login(new TaskListener() {
							@Override
							public void taskCompleted(Object result) {
								context.refresh();
							}
						}, true);
					} else {
						try {
							@SuppressWarnings("unchecked")
							ArrayList<T> addItems = (ArrayList<T>) result;
							if (addItems.size() > 0)
								addAll(addItems);
							else {
								noMoreResults = true;
								scrollListener.noMoreResults();
								context.onNoMoreResults();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							scrollListener.doneLoading();
							notifyDataSetChanged();
						}
					}
				}
			});
		}

		@Override
		protected void onLoading() {
			context.onLoading();
		}

		@Override
		protected void onDoneLoading() {
			context.onDoneLoading();
		}

	}

	protected ProgressDialog dialog;
	protected View header;
	protected View footer;
	protected LayoutInflater inflater;
	protected PagingAdapter<T> adapter;
	protected ArrayList<T> items = new ArrayList<T>();
	protected ListView list;
	protected TextView emptyListTextView;
	protected ApiTask getPageTask;
	protected String query;

	protected int getActivityViewId() {
		return R.layout.activity_list;
	}

	protected int getListViewId() {
		return R.id.list;
	}

	protected int getItemViewId() {
		return R.layout.list_item;
	}

	protected int getMenuViewId() {
		return 0;
	}

	protected T getItem(int position) {
		return items.get(position);
	}

	protected long getItemId(int position) {
		return position;
	}

	protected View getView(T item, View view, ViewGroup parent) {
		return view;
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getActivityViewId());
		inflater = LayoutInflater.from(this);

		list = (ListView) findViewById(getListViewId());
		// The adapter takes query as it is now, so later changes to the field do not reach
		// loadPage.
		adapter = new ListAdapter<T>(this, getItemViewId(), query, items);
		emptyListTextView = (TextView) findViewById(android.R.id.empty);

		footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer, null, false);

		// The footer is added before setAdapter so the list wraps the adapter and can take the
		// footer again in onLoading; it is then removed until loading starts.
		list.addFooterView(footer);
		list.setAdapter(adapter);

		list.setOnScrollListener(new PagingAdapter.ScrollListener<T>(adapter));
		list.removeFooterView(footer);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loads only when nothing is loaded yet, so returning to the screen keeps the rows it has.
		if (items.isEmpty())
			refresh();
	}

	/**
	 * By default this completes at once with null and returns no task, so the list stays empty;
	 * subclasses fetch the given page here.
	 */
	protected ApiTask getPage(int page, String query, TaskListener callback) {
		callback.taskCompleted(null);
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			onSearchRequested();
			break;
		default:
			super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void refresh() {
		refresh(null);
	}

	/**
	 * Clears the adapter and sets a new scroll listener, then loads page 1 under a progress dialog
	 * that can be cancelled.
	 */
	protected void refresh(final TaskListener listener) {
		if (adapter != null)
			adapter.clear();
		list.setOnScrollListener(new PagingAdapter.ScrollListener<T>(adapter));

		dialog = ProgressDialog.show(this, "Loading", "Please wait ....");
		getPageTask = getPage(1, query, new TaskListener() {

			@Override
			public void taskCompleted(Object r) {
				// An unauthorized result logs in and then refreshes, and a location failure alerts
				// and finishes, as for later pages; any other result passes the dialog to the
				// listener.
				if (r instanceof RequestUnauthorizedException) {
					login(new TaskListener() {
						@Override
						public void taskCompleted(Object result) {
							refresh();
						}
					}, true);
				} else if (r instanceof E2G2Application.LocationUnavailableException) {
					alertLocationRequired(new TaskListener() {
						@Override
						public void taskCompleted(Object result) {
							finish();
						}
					});
				} else if (listener != null)
					listener.taskCompleted(dialog);

				// Null means there is nothing to add, so only the loading state ends.
				if (r == null) {
					onDoneLoading();
					dialog.dismiss();
					return;
				}
				

				// Exception results also reach here after their branch above and fail the cast.
				// The catch lets finally run, so the dialog closes and, with no items, the empty
				// text is shown.
				try {
					items.addAll((ArrayList<T>) r);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {					
					adapter.notifyDataSetChanged();
					if (items.size() == 0 && emptyListTextView != null) {
						emptyListTextView.setVisibility(View.VISIBLE);
					}
					onDoneLoading();
					dialog.dismiss();
				}
			}

		});

		// With the default getPage, the callback has already run and dismissed the dialog before
		// these lines.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog stops a page task that is still running.
				if (getPageTask != null && getPageTask.getStatus() != AsyncTask.Status.FINISHED && !getPageTask.isCancelled())
					getPageTask.cancel(true);
			}
		});
	}

	protected void onLoading() {
		list.addFooterView(footer);
	}

	protected void onDoneLoading() {
		list.removeFooterView(footer);
	}

	protected void onNoMoreResults() {
		list.removeFooterView(footer);
	}

	@Override
	public void onDestroy() {
		// Cancelling before destruction keeps the task's result from reaching onPostExecute on a
		// finished screen.
		if (getPageTask != null) {
			getPageTask.cancel(true);
			getPageTask = null;
		}
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
}
