/*
 * Rotates banner images, records Flurry analytics events, and loads match data into static fields
 * that every subclass shares. refresh either downloads two JSON documents or falls back to cached
 * copies in private files. atualizaRankingAtual then turns the games into per-team minimum and
 * maximum point totals, and ordenaInstituicoes sorts them so calculaRankingPosicao can report any
 * rank. Subclasses implement afterRefresh, which runs at the end of each path through refresh.
 * BannerThread lives from onResume to onPause and posts every image swap to the UI thread.
 */
package cc.fuze.preintermed2015;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Static, so shared by all instances and subclasses; while it is being built, instituicoes is
	 * indexed by team id minus one.
	 */
	static Instituicao[] instituicoes;
	static Instituicao[] instituicoesOrdenadas;
	/**
	 * Parsed games list; knockout games come in consecutive blocks of NUMEROJOGOSMATAMATA entries.
	 */
	static JSONArray arrayJogos;
	/**
	 * Parsed second response; it is stored and cached here but the ranking code does not read it.
	 */
	static JSONObject objAgenda;
	/**
	 * Size of one knockout block, which faseJogoIndice splits into three first-round, four
	 * second-round, two semifinal and one final game.
	 */
	public static final int NUMEROJOGOSMATAMATA = 10;
	/**
	 * Points per final placement, looked up by pontuacaoParaPosicao: 1st 13, 2nd 8, 3rd 5, 4th 3,
	 * 5th 2, 6th 1, and 0 for anything lower.
	 */
	public static final int QUINTOLUGAR = 2;
	public static final int QUARTOLUGAR = 3;
	public static final int TERCEIROLUGAR = 5;
	public static final int SEGUNDOLUGAR = 8;
	public static final int PRIMEIROLUGAR = 13;
	public static final int SEXTOLUGAR = 1;

	private BannerThread bannerThread;
	
	/**
	 * Kept so that a new refresh can cancel the one still running.
	 */
	RefreshTask task;

	protected void onResume() {
		super.onResume();
		
		// A new thread each time, because a Java Thread cannot be started a second time.
		bannerThread = new BannerThread();
		bannerThread.start();
	}
	
	protected void onPause() {
		super.onPause();
		
		// Only sets a flag; the loop checks it after its current five-second sleep, so one more
		// swap can still be posted after pausing.
		bannerThread.cancel();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	    // Paired with onEndSession in onStop, so each visible period is one analytics session.
	    FlurryAgent.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    
	    FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Two stacked views show the banners: the front one fades out to reveal the rear or fades back
	 * in over it. Each view's tag carries the link used by onBannerClicked. The posted runnables
	 * write visible, and the loop reads it to choose which view to change next.
	 */
	public class BannerThread extends Thread {
		private boolean canceled;
		private boolean visible;
		
		@Override
		public void run() {
			final ImageView bannerRear, bannerFront;
			
			bannerRear = (ImageView) findViewById(R.id.banner1);
			bannerFront = (ImageView) findViewById(R.id.banner2);
			
			// A layout without both banner views ends the thread at once.
			if (bannerFront == null || bannerRear == null)
				return;
			
			// Parallel arrays: drawables[k] goes with links[k], and the images come in pairs that
			// share a link.
			final int[] drawables = {R.drawable.bannerache,
					R.drawable.bannerache2, R.drawable.bannerache3,
					R.drawable.bannerache4, R.drawable.banner5,
					R.drawable.banner6, R.drawable.banner8, R.drawable.banner7, 
					R.drawable.banner9, R.drawable.banner12, R.drawable.banner11, R.drawable.banner10};

			final String[] links = {
					"http://www.pharma-sponsor.example/Production/Product.aspx?ProductId=463",
					"http://www.pharma-sponsor.example/Production/Product.aspx?ProductId=463",
					"http://www.facebook.com/sponsor.page.a",
					"http://www.facebook.com/sponsor.page.a",
					"http://www.facebook.com/sponsor.page.b",
					"http://www.facebook.com/sponsor.page.b",
					"http://www.facebook.com/sponsor.page.c",
					"http://www.facebook.com/sponsor.page.c",
					"http://www.facebook.com/sponsor.page.d",
					"http://www.facebook.com/sponsor.page.d",
					"http://www.pharma-sponsor.example/production/Product.aspx?ProductTypeId=16&ProductId=495",
					"http://www.pharma-sponsor.example/production/Product.aspx?ProductTypeId=16&ProductId=495"
			};
			
			int i, startInd;
			
			// Random even start index: with 12 images, Math.random()*12/2 truncates to 0..5, which
			// doubles to 0, 2, ..., 10, so rotation always starts on the first image of a pair.
			i = (int) (drawables.length * Math.random() / 2) * 2;
			startInd = i;
			
			// We're starting by making the front (visible) banner the one matching the iteration
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bannerFront.setImageResource(drawables[startInd]);
					bannerFront.setTag(links[startInd]);
					ViewCompat.animate(bannerFront).alpha(1);
					visible = true;
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("URL", links[startInd]);
					
					FlurryAgent.logEvent("Banner_Viewed", params);
				}
			});
			
			// Every five seconds it advances one image, wrapping with the modulo (index 11 goes to
			// 0). It alternates between loading the rear and fading the front out, and loading the
			// front and fading it in.
			while (!canceled) {
				try {
					sleep(5000);
					
					i = (i + 1) % drawables.length;
					
					// A final copy is needed because the anonymous Runnable can only capture final
					// locals, and i keeps changing.
					final int ind = i;
					
					if (visible)
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bannerRear.setImageResource(drawables[ind]);		// When the front banner disappears, sets the rear aka the next in sequence
								bannerRear.setTag(links[ind]);
								// Fading the front to transparent reveals the rear image that was
								// just loaded.
								ViewCompat.animate(bannerFront).alpha(0).setDuration(200);
								visible = false;
								
								Map<String, String> params = new HashMap<String, String>();
								params.put("URL", links[ind]);
								
								FlurryAgent.logEvent("Banner_Viewed", params);
							}
						});
					else
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The front is reloaded while it is transparent, then faded in
								// over the rear.
								bannerFront.setImageResource(drawables[ind]);
								bannerFront.setTag(links[ind]);
								ViewCompat.animate(bannerFront).alpha(1).setDuration(200);
								visible = true;
								
								Map<String, String> params = new HashMap<String, String>();
								params.put("URL", links[ind]);
								
								FlurryAgent.logEvent("Banner_Viewed", params);
							}
						});
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop keeps running until cancel sets the
					// flag.
					e.printStackTrace();
				}
			}
		}
		
		public void cancel() {
			canceled = true;
		}
	}
	
	/**
	 * The view's tag holds the link set by BannerThread, so a banner that was never given an image
	 * does nothing.
	 */
	public void onBannerClicked(View v) {
		if (v.getTag() == null)
			return;
		
		String url = v.getTag().toString();
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("URL", url);
		
		FlurryAgent.logEvent("Banner_Tapped", params);
	}
	
	/**
	 * Always cancels the running task first. When online it starts a RefreshTask; when offline it
	 * reads the cache files on the calling thread and calls afterRefresh. The last log line runs
	 * right after task.start(), before any network result arrives.
	 */
	public void refresh() {
		if (task != null) {
			task.cancel();
		}

		Log.d("BaseActivity", "cheguei no refresh, vou refreshar!");
		if (this.isOnline()) {
			Log.d("BaseActivity", "ta online!");

			// executeQuery fetches both lists in sequence and returns their two bodies; on any
			// failure it posts the cache fallback instead.
			task = new RefreshTask(this, R.string.error, R.string.query_failed) {
				@Override
				public String[] executeQuery() throws Exception {
					try {
						String[] ss = new String[2];

						HttpClient client;
						HttpGet requestGet;
						HttpResponse responseGet;
						HttpEntity resEntityGet;
						String getURL;
						
						client = new TOHttpClient();
						getURL = "http://api.games.example/api/list_disputas";

						requestGet = new HttpGet(getURL);
						responseGet = client.execute(requestGet);
						resEntityGet = responseGet.getEntity();

						// The second request is made only when the first returned a body, so ss is
						// either filled completely or returned not at all.
						if (resEntityGet != null) {
							
							client = new TOHttpClient();
							getURL = "http://api.games.example/api/list_per_date";

							requestGet = new HttpGet(getURL);
							responseGet = client.execute(requestGet);
							HttpEntity resEntityGet2 = responseGet.getEntity();

							if (resEntityGet2 != null) {
								// we have a response
								ss[0] = EntityUtils.toString(resEntityGet);
								ss[1] = EntityUtils.toString(resEntityGet2);
								return ss;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// If either request fails, the cached files are loaded and afterRefresh runs
					// on the UI thread, and null is returned.
					Log.d("BaseActivity", "Erro no refresh");
					//not able to refresh, trying to get from file
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getFromFile();
							afterRefresh();
						}
					});
					
					return null;
				}

				@Override
				public void treatResponse(String[] response) throws Exception {
					Log.d("BaseActivity", "disputas: "+response[0]);
					Log.d("BaseActivity", "lista: "+response[1]);
					// Each body is parsed before it is written, so a body that is not valid JSON
					// throws before it can overwrite its cached copy.
					arrayJogos = new JSONArray(response[0]);
					writeJogosToFile(response[0]);
					objAgenda = new JSONObject(response[1]);
					writeAgendaToFile(response[1]);
					// Entry 0 of equipes is skipped by atualizaRankingAtual, so entry k names team
					// id k.
					String[] times = getResources().getStringArray(
							R.array.equipes);
					atualizaRankingAtual(times);
					afterRefresh();
				}
			};
			
			task.start();
		} else {
			Log.d("BaseActivity", "to sem net, indo ler do arquivo");
			//no internet, trying to get from file
			getFromFile();
			afterRefresh();
		}
		
		Log.d("BaseActivity", "terminou refresh!");
	}
	
	/**
	 * Returns the name, max, min and average of the team at zero-based rank posicao, all as
	 * strings. Before any ranking exists, all four are "null". With fewer than ten teams, or an
	 * empty first slot, all four are "dummy".
	 */
	public static String[] calculaRankingPosicao(int posicao) {
		String[] retorno;
		retorno = new String[4];
		if (instituicoesOrdenadas == null) {
			Log.d("BaseActivity", "Ia da pau, retornando null");
			retorno[0] = "null";
			retorno[1] = "null";
			retorno[2] = "null";
			retorno[3] = "null";
		}
		else {
			
			if (instituicoesOrdenadas.length >= 10) {
				if (instituicoesOrdenadas[0] != null) {
					Log.d("BaseActivity", "posicao:"+posicao+ " instituicoesLenght: "+instituicoesOrdenadas.length);
					Log.d("BaseActivity", "nome: "+instituicoesOrdenadas[posicao].nome);
					retorno[0] = instituicoesOrdenadas[posicao].nome;
					retorno[1] = instituicoesOrdenadas[posicao].max + "";
					retorno[2] = instituicoesOrdenadas[posicao].min + "";
					retorno[3] = instituicoesOrdenadas[posicao].calculaMedia() + "";
				} else {
					Log.d("BaseActivity", "Ia da pau, retornando dummy");
					retorno[0] = "dummy";
					retorno[1] = "dummy";
					retorno[2] = "dummy";
					retorno[3] = "dummy";
				}
			} else {
				Log.d("BaseActivity", "Ia da pau, retornando dummy");
				retorno[0] = "dummy";
				retorno[1] = "dummy";
				retorno[2] = "dummy";
				retorno[3] = "dummy";
			}
		}
		return retorno;
	}

	/**
	 * Reloads both lists from the cache files and recomputes the ranking. A missing file reads as
	 * an empty string, which does not parse. The exception is then only logged, later steps are
	 * skipped, and the fields not yet reassigned keep their old values.
	 */
	public void getFromFile() {
		try {
			arrayJogos = new JSONArray(readJogosFromFile());
			Log.d("BaseActivity", "tinha no arquivo 1: "+readJogosFromFile());

			objAgenda = new JSONObject(readAgendaFromFile());
			Log.d("BaseActivity", "tinha no arquivo 2: "+readAgendaFromFile());
			String[] times = getResources().getStringArray(
					R.array.equipes);
			atualizaRankingAtual(times);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Overwrites jogos.txt in app-private storage with the raw games JSON; a failure is only
	 * logged.
	 */
	private void writeJogosToFile(String data) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					openFileOutput("jogos.txt", Context.MODE_PRIVATE));
			outputStreamWriter.write(data);
			outputStreamWriter.close();
			Log.d("BaseActivity", "Consegui escrever aquivo 1!");
		} catch (IOException e) {
			Log.e("BaseActivity", "File write failed: " + e.toString());
		}
	}
	
	private void writeAgendaToFile(String data) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					openFileOutput("agenda.txt", Context.MODE_PRIVATE));
			outputStreamWriter.write(data);
			outputStreamWriter.close();
			Log.d("BaseActivity", "Consegui escrever aquivo 2!");
		} catch (IOException e) {
			Log.e("BaseActivity", "File write failed: " + e.toString());
		}
	}

	/**
	 * Returns the file's lines joined without separators, or an empty string when the file is
	 * missing or unreadable; JSON does not need the line breaks between tokens.
	 */
	private String readJogosFromFile() {

		String ret = "";

		try {
			InputStream inputStream = openFileInput("jogos.txt");

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			Log.e("BaseActivity", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("BaseActivity", "Can not read file: " + e.toString());
		}

		return ret;
	}

	/**
	 * Same as readJogosFromFile, but for agenda.txt.
	 */
	private String readAgendaFromFile() {

		String ret = "";

		try {
			InputStream inputStream = openFileInput("agenda.txt");

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			Log.e("BaseActivity", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("BaseActivity", "Can not read file: " + e.toString());
		}

		return ret;
	}
	
	/**
	 * Rebuilds every team with zeroed totals, then adds min and max point entries competition by
	 * competition from arrayJogos, and finally sorts.
	 */
	public static void atualizaRankingAtual(String[] times) {
		// times[0] is not a team: team id k (1-based, as the JSON uses it) lives at
		// instituicoes[k-1].
		instituicoes = new Instituicao[times.length - 1];

		for (int i = 1; i < times.length; i++) {
			instituicoes[i - 1] = new Instituicao(i, times[i], 0, 0);
		}
		
		try {
			for (int i = 0 ; i < arrayJogos.length(); i++) {
				JSONObject temp = arrayJogos.getJSONObject(i);
				if (temp.getInt("mata_mata") == 1) {
					// i jumps to the last game of the block (a block starting at 10 jumps to 19),
					// so the outer i++ lands on the next block, and j walks the block backwards
					// from the final.
					i += NUMEROJOGOSMATAMATA - 1;
					//disputas de mata mata
					int[] posicaoTime = {0,0,0,0,0,0,0,0,0,0,0};
					int[] posicaoMax = {0,0,0,0,0,0,0,0,0,0,0};
					// Because the final is visited first, this turns true before any other game
					// once the final has a score, so every game in the block is then scored as
					// finished.
					Boolean competicaoFinalizou = false;
					for (int j = i; j >= i-(NUMEROJOGOSMATAMATA-1); j--) {
						temp = arrayJogos.getJSONObject(j);
						// Games whose teams are not known yet (JSON null, read back as the string
						// "null") are skipped, and so are games with a score of -1.
						if (temp.getString("time_1") != null && temp.getString("time_2") != null && temp.getString("time_1").equalsIgnoreCase("null") == false && temp.getString("time_2").equalsIgnoreCase("null") == false) {
							int indiceTime1 = temp.getInt("time_1");
							int indiceTime2 = temp.getInt("time_2");
							int placar1 = temp.getInt("placar_1");
							int placar2 = temp.getInt("placar_2");
							if (placar1 != -1 && placar2 != -1) {
								// The phase comes from j modulo 10, which relies on blocks
								// starting at multiples of 10; for example, j = 19 gives 10, the
								// final.
								faseJogo fase = faseJogoIndice(j);
								if (fase == faseJogo.tagFinal) {
									competicaoFinalizou = true;
								}
								int indice1 = indiceTime1-1, indice2 = indiceTime2-1;
								int indiceGanhou, indicePerdeu;
								if (placar1 > placar2)
									indiceGanhou = indice1;
								else if (placar1 < placar2)
									indiceGanhou = indice2;
								else {
									// A drawn game is decided on penalties; equal penalties also
									// go to team 2.
									int penalti1 = temp.getInt("penalti_1");
									int penalti2 = temp.getInt("penalti_2");
									if (penalti1 > penalti2)
										indiceGanhou = indice1;
									else
										indiceGanhou = indice2;
								}
								if (indiceGanhou == indice1)
									indicePerdeu = indice2;
								else
									indicePerdeu = indice1;
								
								Boolean atualizaGanhou, atualizaPerdeu;
								// Walking backwards means a team's latest game is seen first, so
								// only that result fixes its placement; for example, a semifinal
								// winner already given 1 by the final keeps 1.
								atualizaGanhou = posicaoTime[indiceGanhou] == 0;
								atualizaPerdeu = posicaoTime[indicePerdeu] == 0;
								
								
								//atualiza o lugar em que a instituicao ficou na competicao (posicao)
								if (fase == faseJogo.tagFinal) {
									if (atualizaGanhou) {
										posicaoTime[indiceGanhou] = 1; //1o lugar fica na posicao 1
									}
									if (atualizaPerdeu) {
										// With the winner at 1, the loser of the final gets 2.
										posicaoTime[indicePerdeu] = posicaoPerdeuPraPosicao(posicaoTime[indiceGanhou], fase);
									}
								}
								else if (fase == faseJogo.tagSemi) {
									if (atualizaGanhou)
										posicaoTime[indiceGanhou] = 2; //semis ganha -> 2. lugar
									if (atualizaPerdeu)
										posicaoTime[indicePerdeu] = posicaoPerdeuPraPosicao(posicaoTime[indiceGanhou], fase);
								}
								else if (fase == faseJogo.tagSegundaFase) {
									// Second-round winners start at 4 unless a later game placed
									// them. The loser is 5th behind a team at 1, 6th behind a team
									// at 2, and 11th otherwise.
									if (atualizaGanhou)
										posicaoTime[indiceGanhou] = 4;
									if (atualizaPerdeu)
										posicaoTime[indicePerdeu] = posicaoPerdeuPraPosicao(posicaoTime[indiceGanhou], fase);
								}
								else if (fase == faseJogo.tagPrimeiraFase) {
									// First-round losers always get 11, which scores 0.
									if (atualizaGanhou)
										posicaoTime[indiceGanhou] = 8;
									if (atualizaPerdeu)
										posicaoTime[indicePerdeu] = posicaoPerdeuPraPosicao(posicaoTime[indiceGanhou], fase);
								}
								// The two atualiza flags limit each team to one min/max entry per
								// block.
								atualizaMinMax(indiceGanhou, posicaoTime[indiceGanhou], atualizaGanhou, indicePerdeu, posicaoTime[indicePerdeu], atualizaPerdeu, competicaoFinalizou, fase, posicaoMax);
							}
						}
					}
					// Teams not placed in this block, including any that never played in it, get
					// first-place points as their maximum and nothing as their minimum.
					for (int j = 0; j< posicaoTime.length; j++) {
						if (posicaoTime[j] == 0)
							instituicoes[j].addMax(PRIMEIROLUGAR); //nao eliminado
					}
				}
				else {
					// A non-knockout competition is a single object whose fields time_1, time_2,
					// ... hold the team id in each finishing place.
					temp = arrayJogos.getJSONObject(i);
					Boolean[] atualizou = {false, false, false, false, false, false, false, false, false, false, false};
					// Best place still open to unplaced teams: the lowest rank whose field is
					// null, or 11 when every rank is filled.
					int maiorPosicaoPossivel = 11;
					for (int j=0; j<instituicoes.length; j++) {
						if (temp.getString("time_"+(j+1)) != null && temp.getString("time_"+(j+1)).equalsIgnoreCase("null") == false) {
							atualizaMinMaxCompeticao(temp.getInt("time_"+(j+1))-1,j+1);
							atualizou[temp.getInt("time_"+(j+1))-1] = true;
						}
						else {
							if ((j+1) < maiorPosicaoPossivel)
								maiorPosicaoPossivel = j+1;
						}
					}
					for (int j=0; j< atualizou.length; j++) {
						if (atualizou[j] == false) {
							// For example, with time_1 to time_3 set and time_4 null, every
							// unplaced team gets the maximum for 4th, which is 3 points, and no
							// minimum.
							instituicoes[j].addMax(pontuacaoParaPosicao(maiorPosicaoPossivel));
						}
					}
					
				}
			}
			Log.d("BaseActivity", "indo ordenar instituicoes...");
			// Sorting runs after all competitions; any JSON error skips it and leaves
			// instituicoesOrdenadas as it was.
			ordenaInstituicoes();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True while a network is connected or still connecting.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager)
	        getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Exchange sort in place: highest calculaMedia first, ties broken by the higher max, then by
	 * name in alphabetical order. Both fields refer to the same array, so instituicoes is
	 * reordered too and is no longer indexed by team id.
	 */
	public static void ordenaInstituicoes() {
		instituicoesOrdenadas = instituicoes;
		for (int i=0; i< instituicoesOrdenadas.length-1; i++) {
			for (int j = i+1; j< instituicoesOrdenadas.length; j++) {
				if (instituicoesOrdenadas[i].calculaMedia() < instituicoesOrdenadas[j].calculaMedia()) { //compara pela media
					Instituicao aux;
					aux = instituicoesOrdenadas[i];
					instituicoesOrdenadas[i] = instituicoesOrdenadas[j];
					instituicoesOrdenadas[j] = aux;
				}
				else if (instituicoesOrdenadas[i].calculaMedia() == instituicoesOrdenadas[j].calculaMedia()) {
					//compara pelo maximo, depois por ordem alfabetica
					if (instituicoesOrdenadas[i].max < instituicoesOrdenadas[j].max) {
						Instituicao aux;
						aux = instituicoesOrdenadas[i];
						instituicoesOrdenadas[i] = instituicoesOrdenadas[j];
						instituicoesOrdenadas[j] = aux;
					}
					else if (instituicoesOrdenadas[i].max == instituicoesOrdenadas[j].max) {
						if (instituicoesOrdenadas[i].nome.compareTo(instituicoesOrdenadas[j].nome) > 0) {
							Instituicao aux;
							aux = instituicoesOrdenadas[i];
							instituicoesOrdenadas[i] = instituicoesOrdenadas[j];
							instituicoesOrdenadas[j] = aux;
						}
					}
				}
			}
		}
		for (int i=0; i<instituicoesOrdenadas.length; i++) {
			Log.d("BaseActivity", "instituicao: "+instituicoesOrdenadas[i].nome+" "+instituicoesOrdenadas[i].max+" "+instituicoesOrdenadas[i].min+" "+instituicoesOrdenadas[i].calculaMedia());
		}
	}

	/**
	 * For placements already decided, the same points go to both bounds.
	 */
	public static void atualizaMinMaxCompeticao(int indice, int posicao) {
		//a instituicao tem a posicao passada como minimo e como maximo
		instituicoes[indice].addMin(pontuacaoParaPosicao(posicao));
		instituicoes[indice].addMax(pontuacaoParaPosicao(posicao));
	}
	
	/**
	 * Position 7 or more, including the 11 given to eliminated teams, and anything below 1 score
	 * 0.
	 */
	public static int pontuacaoParaPosicao(int posicao) {
		if (posicao ==1)
			return PRIMEIROLUGAR;
		else if (posicao == 2)
			return SEGUNDOLUGAR;
		else if (posicao == 3)
			return TERCEIROLUGAR;
		else if (posicao == 4)
			return QUARTOLUGAR;
		else if (posicao == 5)
			return QUINTOLUGAR;
		else if (posicao == 6)
			return SEXTOLUGAR;
		else 
			return 0;
	}

	/**
	 * Adds one minimum and one maximum entry for each team whose flag is set. In a finished
	 * competition, both bounds use the actual placement. Otherwise the winner's best case is 1st,
	 * the loser's best case is where it would land if that winner reached its own best case, and
	 * each minimum is the placement already reached.
	 */
	public static void atualizaMinMax(int indiceGanhou, int posicaoGanhou, Boolean atualizaGanhou, int indicePerdeu, int posicaoPerdeu, Boolean atualizaPerdeu, Boolean acabou, faseJogo fase, int[] posicaoMax) {
		//a posicao ganhou e max ganhou atualiza o max dele mesmo. min dele eh atualizado tambem.
		if (acabou) {
			
			if (atualizaGanhou) {
				posicaoMax[indiceGanhou] = posicaoGanhou;
				instituicoes[indiceGanhou].addMax(pontuacaoParaPosicao(posicaoMax[indiceGanhou]));
				instituicoes[indiceGanhou].addMin(pontuacaoParaPosicao(posicaoGanhou));
			}
			if (atualizaPerdeu) {
				posicaoMax[indicePerdeu] = posicaoPerdeu;
				instituicoes[indicePerdeu].addMax(pontuacaoParaPosicao(posicaoMax[indicePerdeu]));
				instituicoes[indicePerdeu].addMin(pontuacaoParaPosicao(posicaoPerdeu));
				
			}
		}
		else {
			//jogos de meio do campeonato: o vencedor ainda pode chegar ao 1o lugar
			if (atualizaGanhou) {
				posicaoMax[indiceGanhou] = 1;
				instituicoes[indiceGanhou].addMax(pontuacaoParaPosicao(posicaoMax[indiceGanhou]));
				instituicoes[indiceGanhou].addMin(pontuacaoParaPosicao(posicaoGanhou));

			}
			if (atualizaPerdeu) {
				int posicaoMaxPerdeu;
				// For example, with the final unplayed and A beating B in a semifinal: A gets max
				// 13 and min 8 (place 2), and B gets max 5 (place 3) and min 3 (place 4).
				posicaoMaxPerdeu = posicaoPerdeuPraPosicao(posicaoMax[indiceGanhou], fase);
				posicaoMax[indicePerdeu] = posicaoMaxPerdeu;
				//max + min
				if (indicePerdeu == 4) {
					Log.d("BaseActivity","ganhou valor: "+posicaoPerdeu+" "+fase+" "+posicaoMax[indicePerdeu]+" "+pontuacaoParaPosicao(posicaoMax[indicePerdeu])+" "+posicaoMax[indiceGanhou]);

				}
				instituicoes[indicePerdeu].addMax(pontuacaoParaPosicao(posicaoMax[indicePerdeu]));
				instituicoes[indicePerdeu].addMin(pontuacaoParaPosicao(posicaoPerdeu));
			}
		}
	}

	/**
	 * The final's loser is 2nd. A semifinal loser is 3rd or 4th as the winner holds 1 or 2, and a
	 * second-round loser is likewise 5th or 6th. Every other case is 11.
	 */
	public static int posicaoPerdeuPraPosicao(int posicao, faseJogo fase) {
		//posicao do perdedor, dada a posicao do vencedor e a fase do jogo
		
		if (fase == faseJogo.tagPrimeiraFase)
			return 11;
		switch (posicao) {
		case 1: //1. lugar ganhou
			if (fase == faseJogo.tagFinal)
				return 2; //final, 2o. lugar.
			else if (fase == faseJogo.tagSemi)
				return 3; //perdedor da semi
			else if (fase == faseJogo.tagSegundaFase)
				return 5;
			else
				return 11;
		case 2: //o 2. lugar ganhou
			if (fase == faseJogo.tagSemi)
				return 4;
			else if (fase == faseJogo.tagSegundaFase)
				return 6;
			else
				return 11;
		default:
			return 11;
		}
	}
	
	public static faseJogo faseJogoIndice(int indice) {
		int i;
		// (indice % 10) + 1 counts the game within its block: 1-3 are the first round, 4-7 the
		// second round, 8-9 the semifinals and 10 the final.
		i = indice%NUMEROJOGOSMATAMATA;
		i = i+1;
		if (i == 10)
			return faseJogo.tagFinal;
		else if (i == 9 || i == 8)
			return faseJogo.tagSemi;
		else if (i == 7 || i == 6 || i== 5 || i== 4)
			return faseJogo.tagSegundaFase;
		else
			return faseJogo.tagPrimeiraFase;
	}
	
	static public enum faseJogo {
		tagPrimeiraFase, tagSegundaFase, tagSemi, tagFinal
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.default_menu, menu);
		return true;
	}
	
	/**
	 * The refresh item reloads by finishing this activity and relaunching it with the same intent;
	 * any other item opens MapaActivity.
	 */
	public boolean onMenuItemSelected (int featureId, MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) 
			restartActivity();
		else
			startActivity(new Intent(this, MapaActivity.class));
		
		return true;
	}
	
	private void restartActivity() {
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}
	
	/**
	 * Hook run at the end of each refresh path (on the UI thread in the fallback case), after the
	 * static data and ranking have been updated wherever loading succeeded.
	 */
	public abstract void afterRefresh();
}
