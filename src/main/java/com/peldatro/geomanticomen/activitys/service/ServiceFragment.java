/*
 * Shows the service groups as an always-expanded list, opening a detail screen for a tapped child
 * entry and a search screen for the edit text. On activity creation it reads the groups cached in
 * AppDataStore and shows them at once if there are any. Otherwise it sends a TypeRequest and waits
 * for onEvent to receive a ServiceGroupList, which it caches and shows the same way. Both paths
 * build a fresh adapter, expand each group and consume group clicks so that no group can collapse.
 */
package com.peldatro.geomanticomen.activitys.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseFragment;
import com.peldatro.geomanticomen.model.ServiceClass;
import com.peldatro.geomanticomen.data.store.AppDataStore;
import com.peldatro.geomanticomen.request.TypeRequest;
import com.peldatro.geomanticomen.response.ServiceGroupList;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends GeomanticOmenBaseFragment {

  private ServiceExpandableAdapter adapter;
  private ExpandableListView serviceList;
  private TextView editView;

  private List<ServiceClass> services = new ArrayList<>();
  private View rootView;

  public ServiceFragment() {
    super(true, R.id.ll_fragment_root_service);
  }

  @Override
  public
  @Nullable
  View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_service, null);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    services = AppDataStore.getInstance(getContext()).getServiceGroups();
    // initViews must run before serviceList is used below, since initViews is what looks the list
    // up.
    initViews();

    if (services.size() > 0) {
      adapter = new ServiceExpandableAdapter(getContext(), services, false);
      serviceList.setAdapter(adapter);

      // Count is read once, before any expansion, while only group rows are visible, so it equals
      // the group count. For example, 3 groups of 2 children give a count of 3, and the loop
      // expands groups 0 to 2.
      int count = serviceList.getCount();
      for (int i = 0; i < count; i++) {
        serviceList.expandGroup(i);
      }

      serviceList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
          // Consuming the click stops the default expand or collapse, which keeps every group
          // open.
          return true;
        }
      });
    } else {
      sendRequest(new TypeRequest());
    }
  }

  /**
   * Uses getView(), so it works only after onCreateView has returned rootView.
   */
  private void initViews() {
    editView = (TextView) getView().findViewById(R.id.tv_service_edit);

    serviceList = (ExpandableListView) getView().findViewById(R.id.elv_service_list);
    serviceList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(getContext(), ServiceContentActivity.class);
        // Looks up the tapped child in the services field, the same list the current adapter was
        // built from, so the positions match.
        intent.putExtra("INTENT_SERVICE_DETAIL_ID",
                services.get(groupPosition).getCategories().get(childPosition).getId()
        );
        intent.putExtra("INTENT_SERVICE_DETAIL_TITLE",
                services.get(groupPosition).getCategories().get(childPosition).getName()
        );

        startActivity(intent);
        return true;
      }
    });

    editView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getContext(), SearchActivity.class);

        startActivity(intent);
      }
    });
  }

  public void onEvent(ServiceGroupList list) {
    services = list.getServiceGroups();
    AppDataStore.getInstance(getContext()).setServiceGroups(services);
    adapter = new ServiceExpandableAdapter(getContext(), services, false);
    serviceList.setAdapter(adapter);

    int count = serviceList.getCount();
    for (int i = 0; i < count; i++) {
      serviceList.expandGroup(i);
    }

    serviceList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
      }
    });
  }

}
