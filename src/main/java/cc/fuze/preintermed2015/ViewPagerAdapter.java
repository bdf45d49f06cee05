/*
 * Supplies a FragmentPagerAdapter with exactly two pages: a fresh RankingFragment at position 0
 * and an AgendaFragment at any other position. Each fragment inflates its own list layout and
 * fills it. The ranking comes from BaseActivity.calculaRankingPosicao, the agenda from an
 * ExpandableListAdapter.
 */
package cc.fuze.preintermed2015;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's two pages: the ranking and the agenda.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	public ViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gives the agenda, so the count of 2 is what keeps positions to
		// 0 and 1.
		return position == 0 ? new RankingFragment() : new AgendaFragment();
	}

	/**
	 * One row per team, in order of position, with the values of calculaRankingPosicao.
	 */
	public static class RankingFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ListView lista = (ListView) inflater.inflate(R.layout.ranking, container, false);
			// One fewer row than there are entries in equipes: an array of 12 names gives 11 rows,
			// indexes 0 to 10.
			int equipes = getResources().getStringArray(R.array.equipes).length - 1;
			List<String> linhas = new ArrayList<String>();
			for (int i = 0; i < equipes; i++) {
				String[] r = BaseActivity.calculaRankingPosicao(i);
				// The index is zero-based but shown from 1; r = {Falcão, 13, 13, 13.0} at i = 0
				// gives "1. Falcão  máx 13  mín 13  média 13.0".
				linhas.add((i + 1) + ". " + r[0] + "  máx " + r[1] + "  mín " + r[2] + "  média " + r[3]);
			}
			lista.setAdapter(new ArrayAdapter<String>(inflater.getContext(), R.layout.ranking_item, linhas));
			return lista;
		}
	}

	public static class AgendaFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ExpandableListView lista = (ExpandableListView) inflater.inflate(R.layout.agenda, container, false);
			lista.setAdapter(new ExpandableListAdapter(inflater.getContext()));
			return lista;
		}
	}
}
