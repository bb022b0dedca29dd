/*
 * Edits the user's occupation as free text and their industry as a choice from the shared
 * industries list. IndustryAdapter fills that list from configuration entries queried through
 * UserInfoController and appends one extra entry with an empty key; when none are stored, it shows
 * the loading view and starts the LoadDataUtils config thread. The fragment stays on the default
 * EventBus from onAttach to onDetach, and a ConfigDataEvent either installs a fresh adapter, which
 * queries again, or shows a failure message. saveToAccount writes the occupation and, if a row is
 * checked, that row's key as the industry.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.eventbus.DataLoadBus;
import cn.evledex.android.calendar.data.utils.LoadDataUtils;
import cn.evledex.android.calendar.database.model.ConfigData;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.userinfo.EditUserInfoActivity;
import cn.evledex.android.calendar.userinfo.UserInfoController;
import cn.evledex.android.calendar.userinfo.widget.IndustryListItemView;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.ImeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class JobFragment extends UserInfoFragment
{
  Activity activity;
  /**
   * Backs IndustryAdapter and the lookup in saveToAccount, so a checked position is an index into
   * this list; it is only refilled when a query returns entries.
   */
  final List<ConfigData> industries = new ArrayList<>();
  private EditText jobEdit;
  ListView industryList;
  LoadingProgress loadingProgress;

  public static JobFragment newInstance(String job, String industry)
  {
    JobFragment fragment = new JobFragment();
    Bundle args = new Bundle();
    args.putString("job", job);
    args.putString("industry", industry);
    fragment.setArguments(args);
    return fragment;
  }

  private void initViews(View root)
  {
    String job = getArguments().getString("job");
    this.jobEdit = ((EditText)root.findViewById(2131296873));
    this.jobEdit.setText(job);
    this.jobEdit.setSelection(this.jobEdit.length());
    this.jobEdit.requestFocus();
    ((TextView)root.findViewById(2131296876)).setText(2131493261);
    final String industry = getArguments().getString("industry");
    EvtLog.debug("JobFragment", "industry: " + industry);
    this.industryList = ((ListView)root.findViewById(2131296874));
    this.industryList.setChoiceMode(1);
    // loadingProgress has to be assigned before the adapter below is built, because the adapter
    // constructor may call showLoadingText on it.
    this.loadingProgress = ((LoadingProgress)root.findViewById(2131296360));
    this.loadingProgress.setProgressClickListener(new LoadingProgress.onProgressClickListener()
    {
      @Override
      public void onClick(View view)
      {
      }

      @Override
      public void onLoadingClick(View view)
      {
        JobFragment.this.loadingProgress.showLoadingText(JobFragment.this.getString(2131493149));
        LoadDataUtils.startConfigDataThread(JobFragment.this.activity);
      }
    });
    this.industryList.setEmptyView(this.loadingProgress);
    this.industryList.setAdapter(new IndustryAdapter());
    // 选中当前行业
    this.industryList.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Posting delays the match until after the adapter is attached. The first entry whose key
        // equals the argument is checked; nothing is checked when none match, for example when the
        // list is still empty or the argument is null.
        for (int i = 0; i < JobFragment.this.industries.size(); i++)
        {
          if (JobFragment.this.industries.get(i).getKey().equals(industry))
          {
            JobFragment.this.industryList.setItemChecked(i, true);
            break;
          }
        }
      }
    });
  }

  private void initTitleBar(View root)
  {
    root.findViewById(2131296285).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        ImeUtil.hideSoftInput(JobFragment.this.activity);
        ((EditUserInfoActivity)JobFragment.this.activity).hideFragment();
      }
    });
    ((TextView)root.findViewById(2131296376)).setText(2131493269);
    root.findViewById(2131296286).setVisibility(8);
  }

  @Override
  public void saveToAccount(CalAccount account)
  {
    account.setOccupation(this.jobEdit.getText().toString());
    int position = this.industryList.getCheckedItemPosition();
    // A value of -1 from getCheckedItemPosition means no row is checked, so the industry is left
    // as it was, while the occupation has already been written.
    if (position == -1)
      return;
    ConfigData data = this.industries.get(position);
    EvtLog.debug("JobFragment", "选中行业：" + data);
    account.setIndustry(data.getKey());
  }

  @Override
  public void onAttach(Activity act)
  {
    super.onAttach(act);
    this.activity = act;
    // Registration lasts until onDetach unregisters, covering the whole time the fragment is
    // attached, so a config load started from the adapter reports back here.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(2130903208, container, false);
    initTitleBar(root);
    initViews(root);
    UiHelper.applyTypeface(this.activity, (ViewGroup)root);
    return root;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  /**
   * The MainThread suffix makes the default EventBus deliver this on the UI thread. A successful
   * load installs a new IndustryAdapter, whose constructor queries the stored configs again.
   */
  public void onEventMainThread(DataLoadBus.ConfigDataEvent event)
  {
    if (event.getSuccess())
      this.industryList.setAdapter(new IndustryAdapter());
    else
      this.loadingProgress.showEmpty(getString(2131493041), 0);
  }

  private class IndustryAdapter extends BaseAdapter
  {
    public IndustryAdapter()
    {
      loadIndustries();
    }

    private ConfigData createUnlimitedItem()
    {
      ConfigData data = new ConfigData();
      data.setKey("");
      data.setValue(JobFragment.this.getString(2131493260));
      return data;
    }

    private void loadIndustries()
    {
      // If the query returns nothing, the current list is kept and a background load starts; its
      // outcome comes back as a ConfigDataEvent.
      List<ConfigData> configs = UserInfoController.queryConfigs(JobFragment.this.activity, "102");
      if ((configs != null) && (!configs.isEmpty()))
      {
        JobFragment.this.industries.clear();
        JobFragment.this.industries.addAll(configs);
        // The extra entry goes after the queried ones, so it is always the last row: 12 configs
        // give 13 rows, with the extra one at position 12.
        JobFragment.this.industries.add(createUnlimitedItem());
      }
      else
      {
        JobFragment.this.loadingProgress.showLoadingText(JobFragment.this.getString(2131493149));
        LoadDataUtils.startConfigDataThread(JobFragment.this.activity);
      }
    }

    @Override
    public int getCount()
    {
      return JobFragment.this.industries.size();
    }

    @Override
    public Object getItem(int position)
    {
      return JobFragment.this.industries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      IndustryListItemView itemView;
      // Rows are recycled: a convertView is reused as an IndustryListItemView and only its text is
      // reset.
      if (convertView == null)
        itemView = new IndustryListItemView(JobFragment.this.activity);
      else
        itemView = (IndustryListItemView)convertView;
      itemView.setTextValue(JobFragment.this.industries.get(position).getValue());
      return itemView;
    }
  }
}
