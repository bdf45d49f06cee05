/*
 * Puts hand-built game arrays into BaseActivity.arrayJogos and runs atualizaRankingAtual with the
 * equipes array. It then reads each team's best (max) and worst (min) points from
 * BaseActivity.instituicoes by the team's API id.
 */
package cc.fuze.preintermed2015;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	private static void rank(JSONArray jogos) {
		BaseActivity.arrayJogos = jogos;
		BaseActivity.atualizaRankingAtual(RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.equipes));
	}

	/** max and min of the team with the given API id. */
	private static int[] pontos(int time) {
		for (Instituicao instituicao : BaseActivity.instituicoes)
			if (instituicao.id_instituicao == time)
				return new int[] { instituicao.max, instituicao.min };
		throw new AssertionError("no team " + time);
	}

	/**
	 * A knockout game (mata_mata 1) with both penalty fields at -1; callers override the fields
	 * they need.
	 */
	private static JSONObject jogo(Object time1, Object time2, int placar1, int placar2) throws Exception {
		return new JSONObject().put("mata_mata", 1).put("time_1", time1).put("time_2", time2)
				.put("placar_1", placar1).put("placar_2", placar2).put("penalti_1", -1).put("penalti_2", -1);
	}

	@Test
	public void competitionPlacesScoreByTeamAndOpenPlacesStayReachable() throws Exception {
		// A mata_mata 0 entry lists places as time_1 to time_11; only first place is filled, with
		// team 5, and the other ten hold the string "null".
		JSONObject competicao = new JSONObject().put("mata_mata", 0).put("time_1", "5");
		for (int lugar = 2; lugar <= 11; lugar++)
			competicao.put("time_" + lugar, "null");
		rank(new JSONArray().put(competicao));

		// Team 5 holds first place, so max = min = 13. Team 1 has no place yet and may still get
		// any open place, from 8 at best to 0.
		assertArrayEquals(new int[] { 13, 13 }, pontos(5));
		assertArrayEquals(new int[] { 8, 0 }, pontos(1));
	}

	@Test
	public void finishedKnockoutGivesEachTeamThePointsOfItsPlace() throws Exception {
		JSONArray bloco = new JSONArray();
		// Seven unplayed games with no teams and -1 scores come first, so the semi-finals are
		// entries 8 and 9 and the final is entry 10.
		for (int i = 0; i < 7; i++)
			bloco.put(jogo(JSONObject.NULL, JSONObject.NULL, -1, -1));
		bloco.put(jogo(1, 4, 2, 0)); // semi-final 1
		// A 1–1 draw with penalti 5 to 4 for team 2, which therefore reaches the final.
		bloco.put(jogo(2, 3, 1, 1).put("penalti_1", 5).put("penalti_2", 4)); // semi-final 2
		bloco.put(jogo(2, 1, 0, 1)); // final
		rank(bloco);

		// Team 1 won the final 1–0 and team 2 lost it, so each range collapses to a single value:
		// 13 for first and 8 for second, while the semi-final losers, 4 and 3, get 5 and 3.
		assertArrayEquals(new int[] { 13, 13 }, pontos(1));
		assertArrayEquals(new int[] { 8, 8 }, pontos(2));
		assertArrayEquals(new int[] { 5, 5 }, pontos(4));
		assertArrayEquals(new int[] { 3, 3 }, pontos(3));
		// Team 5 plays no game in this block, so it can still finish anywhere from 13 to 0.
		assertArrayEquals(new int[] { 13, 0 }, pontos(5));
		assertEquals("Arara", BaseActivity.calculaRankingPosicao(0)[0]);
	}

	@Test
	public void rankingBeforeAnyDataReadsNullThenDummy() {
		BaseActivity.instituicoesOrdenadas = null;
		// With no ordered array every field reads "null"; with an array of null entries each reads
		// "dummy".
		assertArrayEquals(new String[] { "null", "null", "null", "null" }, BaseActivity.calculaRankingPosicao(0));
		BaseActivity.instituicoesOrdenadas = new Instituicao[3];
		assertArrayEquals(new String[] { "dummy", "dummy", "dummy", "dummy" }, BaseActivity.calculaRankingPosicao(0));
	}
}
