/*
 * Base for list screens built on BaseActivity. Once the content view is set, it looks up the list
 * and forwards every item click to the subclass's onListItemClick.
 */
package no.dorlelia.activity.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class BaseListActivity extends BaseActivity {

  private ListView listView;

  private AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
    onListItemClick((ListView) parent, view, position, id);
  };

  @Override
  public void onContentChanged() {
    super.onContentChanged();
    // The layout must contain a view with id android.R.id.list. setListAdapter works only after
    // setContentView has run.
    listView = findViewById(android.R.id.list);
    listView.setOnItemClickListener(onItemClickListener);
  }

  public void setListAdapter(ListAdapter adapter) {
    listView.setAdapter(adapter);
  }

  protected abstract void onListItemClick(ListView l, View v, int position, long id);
}
