/*
 * Feeds an ExpandableListView from BaseActivity.objAgenda, a JSON object whose keys are date
 * strings and whose values are arrays of event objects. The constructor copies those keys into
 * listDataHeader and sorts them. From then on, group position i always means the i-th sorted key,
 * and that key is looked up again in objAgenda on every call. Group rows show the day of month,
 * month name and weekday of the key. Child rows read one event by index and fill in an icon,
 * background, time, place, and either a match line or a start notice. Team ids in events index the
 * R.array.equipes strings loaded at construction.
 */
package cc.fuze.preintermed2015;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
 
    /**
     * Used to inflate rows and to read string resources in pesquisarDiaSemana.
     */
    private Context _context;
 
    /**
     * Snapshots objAgenda's keys once and sorts them as plain strings. For keys in the yyyy-MM-dd
     * form that getGroupView parses, that order is chronological. Keys added to objAgenda later
     * are not picked up, but each date's array is read fresh for every row.
     */
    public ExpandableListAdapter(Context context) {
        this._context = context;
        // Team names, indexed through retornaTime by the numeric ids in time_1 and time_2.
        times = context.getResources().getStringArray(R.array.equipes);
        listDataHeader = new ArrayList<String>();
		// Headers are read from objAgenda only when instituicoesOrdenadas is non-null; otherwise
		// the list stays empty and getGroupCount returns 0.
		if(BaseActivity.instituicoesOrdenadas != null)
		{
			Log.d("ExpandableListAdapter", "criando lista");
			Iterator<String> keys = BaseActivity.objAgenda.keys();
			// If iteration throws, the keys gathered so far are kept and are still sorted.
			try {
				while(keys.hasNext()) {


				    String currentKey = keys.next();
				    Log.d("ExpandableListAdapter", "tem data: " + currentKey);
				    listDataHeader.add(currentKey);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			Log.d("ExpandableListAdapter", "tava nulo!");
		}
		//criando o sort na lista
		Collections.sort(listDataHeader);
    }
 
    /**
     * Returns an empty string; getChildView reads the event straight from objAgenda rather than
     * through this method.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return "";
    }
 
    /**
     * Ids are just positions; with hasStableIds returning false, the list does not rely on them
     * across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
 
        // Reuses a recycled row when one is passed in; otherwise inflates list_item without a
        // parent, leaving attachment to the list.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }
 
        // Any JSON, parse or index failure below is logged, and the row is returned with whatever
        // fields were set before the failure.
        try
        {
        	// groupPosition maps to a date key through the sorted headers, and childPosition is
        	// the event's index in that date's array.
        	JSONArray array = BaseActivity.objAgenda.getJSONArray(listDataHeader.get(groupPosition));
        	int modalidadeid = array.getJSONObject(childPosition).getInt("modalidade_id");
        	
        	ImageView imgEtqt = (ImageView)convertView.findViewById(R.id.imgEtqt);
        	
        	imgEtqt.setImageResource(getEtiquetaForModalidade(modalidadeid));
        	
        	RelativeLayout rtvLayout = (RelativeLayout)convertView.findViewById(R.id.bgItemAgenda);
        	
        	rtvLayout.setBackgroundResource(getBgForModalidade(modalidadeid));
        	
        	TextView confronto = (TextView)convertView.findViewById(R.id.confronto);
        	
        	TextView horario = (TextView)convertView.findViewById(R.id.horario);
        	TextView lugar = (TextView)convertView.findViewById(R.id.lugar);
        	
        	String lugarstr = array.getJSONObject(childPosition).getString("local");
			// The text "null" counts as no place, and the view is left untouched.
			if(lugarstr != null && !lugarstr.equalsIgnoreCase("null"))
			{
				lugar.setText(lugarstr);
			}
			
			String dataStr = array.getJSONObject(childPosition).getString("data");
			if(dataStr != null && !dataStr.equalsIgnoreCase("null"))
			{
				// The event time arrives as yyyy-MM-dd HH:mm:ss and only hours and minutes are
				// shown, so a value ending 14:30:00 shows as 14:30. A text that does not parse
				// jumps to the catch.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date data = formatter.parse(dataStr);
				DateFormat formatter1 = new SimpleDateFormat("HH:mm");
			 	horario.setText(formatter1.format(data));
			}
        	
           
            // Events with these modalidade ids get the iniciocompeticao text instead of a match
            // line, and their number, teams and scores are never read.
            if(modalidadeid == 6 ||
               modalidadeid == 17 || 
               modalidadeid == 18 || 
               modalidadeid == 19 || 
               modalidadeid == 20 || 
               modalidadeid == 21)
            {
            	confronto.setText(R.string.iniciocompeticao);
            }
            else
            {
            	// Numbers 8 and 9 are labelled as the two semi-finals and 10 as the final; any
            	// other n shows as "Jogo n".
            	int nJogo = array.getJSONObject(childPosition).getInt("numero");
            	TextView jogo = (TextView)convertView.findViewById(R.id.jogoNumero);
            	
            	if(nJogo == 10)
            		jogo.setText("Final");
            	else if(nJogo == 8)
            		jogo.setText("Semi-final 1");
            	else if(nJogo == 9)
            		jogo.setText("Semi-final 2");
            	else
            		jogo.setText("Jogo "+nJogo);
            	
            	String time1 = array.getJSONObject(childPosition).getString("time_1");
            	// The text "null" or "-1" means the team is not known yet and shows "---"; any
            	// other value is treated as a team index.
            	if(time1 == null || time1.equalsIgnoreCase("null") || time1.equalsIgnoreCase("-1"))
            	{
            		time1 = "---";
            	}
            	else
            	{
            		time1 = retornaTime(time1);
            	}
            	
            	
            	String time2 = array.getJSONObject(childPosition).getString("time_2");
            	if(time2 == null || time2.equalsIgnoreCase("null") || time2.equalsIgnoreCase("-1"))
            	{
            		time2 = "---";
            	}
            	else
            	{
            		time2 = retornaTime(time2);
            	}
            	
            	
            	
            	// A value of -1 marks an absent score or penalty count, which is left out of the
            	// line. For example, teams A and B with penalties 3 and 4 and scores 1 and 1 give
            	// "A (3) 1 X 1 (4) B"; with all four at -1 the line is "A X B".
            	int placar1 = array.getJSONObject(childPosition).getInt("placar_1");
            	int placar2 = array.getJSONObject(childPosition).getInt("placar_2");
            	
            	int penalti1 = array.getJSONObject(childPosition).getInt("penalti_1");
            	int penalti2 = array.getJSONObject(childPosition).getInt("penalti_2");
            	
            	String confrontoStr = time1;
            	
            	if(penalti1 != -1)
            		confrontoStr += " ("+penalti1+")";
            	
            	if(placar1 != -1)
            	{
            		confrontoStr += " "+placar1;
            	}
            	
            	confrontoStr += " X";
            	
            	if(placar2 != -1)
            	{
            		confrontoStr += " "+placar2;
            	}
            	
            	if(penalti2 != -1)
            		confrontoStr += " ("+penalti2+")";
            	
            	confrontoStr += " "+time2;
            	
            	confronto.setText(confrontoStr);
            	
            }

        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        return convertView;
    }
    
    /**
     * Parses the id as a decimal int and indexes times, so "2" gives times[2]. A non-numeric or
     * out-of-range id throws, and getChildView's catch handles it.
     */
    public String retornaTime(String time)
    {
    	int timeId = Integer.parseInt(time);
    	return times[timeId];   	
    }
    
    String[] times;
 
    @Override
    public int getChildrenCount(int groupPosition) {
    	
            // Counts the events under the group's date key; a missing key or bad position yields 0
            // instead of an exception.
            int length = 0;
            try
            {
            	JSONArray array = BaseActivity.objAgenda.getJSONArray(listDataHeader.get(groupPosition));
            	length = array.length();
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            return length;        
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return "";
    }
 
    @Override
    public int getGroupCount() {
    	Log.d("ExpandableListAdapter", "group count: "+listDataHeader.size() );
        return listDataHeader.size();
    }
    
    /**
     * The sorted date keys; the index is the group position used by every group and child lookup.
     */
    private List<String> listDataHeader;
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        TextView diaSemana = (TextView) convertView.findViewById(R.id.diaSemana);
        TextView diaMes = (TextView) convertView.findViewById(R.id.diaMes);
        
        // Only a leading yyyy-MM-dd is parsed. A key that does not start that way throws, and the
        // row keeps its recycled or default text.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        
        try
        {
            Date date = formatter.parse(listDataHeader.get(groupPosition));
              Calendar calendar = Calendar.getInstance();
              calendar.setTime(date);
              int diaDoMes = calendar.get(Calendar.DAY_OF_MONTH);
        
           // The day of month is zero-padded to two digits, so 7 becomes "07". The other field
           // joins the month and weekday names as month(weekday).
           diaMes.setText(String.format("%02d",diaDoMes));
           diaSemana.setText(retornaMes(date) + "(" + retornarDiaSemana(date) + ")");
        }
        catch(Exception e)
        {
        	Log.d("ExpandableListAdapter", "nao pegou a data...");
        	e.printStackTrace();
        }
        
        return convertView;
    }
    
    /**
     * Reads Calendar's DAY_OF_WEEK (1 for Sunday through 7) in the default time zone and names it
     * with pesquisarDiaSemana.
     */
    public String retornarDiaSemana(Date data)
 {
   String diaSemana;
   
   Calendar calendar = Calendar.getInstance();
     //Define a data para que seja utilizada pela instância de Calendar
     calendar.setTime(data);
 
     //Obtém o dia da semana. O resultado é um inteiro de 1 a 7,
     //onde 1 corresponde ao domingo, 2 a segunda, e assim sucessivamente
     int diaSemanaInt = calendar.get(Calendar.DAY_OF_WEEK);
     
     diaSemana = pesquisarDiaSemana(diaSemanaInt);
     
     return diaSemana;
    
 }

 
        /**
         * Names the date's Calendar.MONTH value: 1 to 11 are matched explicitly, and every other
         * value, which from Calendar means 0, falls through to Janeiro.
         */
        public String retornaMes(Date data) {
                String mes;
                
                Calendar calendar = Calendar.getInstance();
          

              //Define a data para que seja utilizada pela instância de Calendar
              calendar.setTime(data);
              

              //Obtém o mês. O resultado é um inteiro de 0 a 11,
              //onde 0 corresponde a janeiro
              int mesInt = calendar.get(Calendar.MONTH);
              
              if(mesInt == 11 || mesInt == 12)
                      mes = "Dezembro";
              else if(mesInt == 1)
                      mes = "Fevereiro";
              else if(mesInt == 2)
                      mes = "Março";
              else if(mesInt == 3)
                      mes = "Abril";
              else if(mesInt == 4)
                      mes = "Maio";
              else if(mesInt == 5)
                      mes = "Junho";
              else if(mesInt == 6)
                      mes = "Julho";
              else if(mesInt == 7)
                      mes = "Agosto";
              else if(mesInt == 8)
                      mes = "Setembro";
              else if(mesInt == 9)
                      mes = "Outubro";
              else if(mesInt == 10)
                      mes = "Novembro";
              else
                      mes = "Janeiro";
              
              return mes;
        }

        /**
         * The same month names keyed by a 0-based number, with 12 also giving Dezembro; numbers
         * outside 0 to 12 return null.
         */
        public String pesquisarMes(int mes) {
                String mesStr = null;
                
                switch(mes)
                {
                
	                case 0: mesStr = "Janeiro";
		                break;
	                case 1: mesStr = "Fevereiro";
		                break;
	                case 2: mesStr = "Março";
	                	break;
	                case 3: mesStr = "Abril";
	                	break;
	                case 4: mesStr = "Maio";
	                	break;
	                case 5: mesStr = "Junho";
	                	break;
	                case 6: mesStr = "Julho";
	                	break;
	                case 7: mesStr = "Agosto";
	                	break;
	                case 8: mesStr = "Setembro";
	                	break;
	                case 9: mesStr = "Outubro";
	                	break;
	                case 10: mesStr = "Novembro";
	                	break;
	                case 11: mesStr = "Dezembro";
	                	break;
	                case 12: mesStr = "Dezembro";
	                	break;
                
                }
                
                return mesStr;
        }

        /**
         * Weekday names for Calendar's DAY_OF_WEEK values. Tuesday and Saturday come from string
         * resources, so they follow the app's configuration; the rest are fixed Portuguese text.
         * Any other number returns null.
         */
        public String pesquisarDiaSemana(int _diaSemana)
 {
   String diaSemana = null;
   
   switch(_diaSemana)
   {
   case 1:
    diaSemana = "Domingo";
    break;
    
   case 2:
    diaSemana = "Segunda-Feira";
    break;
    
   case 3:
    diaSemana = _context.getResources().getString(R.string.terca);
    break;
    
   case 4:
    diaSemana = "Quarta-Feira";
    break;
    
   case 5:
    diaSemana = "Quinta-Feira";
    break;
    
   case 6:
    diaSemana = "Sexta-Feira";
    break;
    
   case 7:
    diaSemana = _context.getResources().getString(R.string.sabado);
    break;
   }
   
   return diaSemana;
    
 }
 
    /**
     * Background drawable for each modalidade id. Ids of the same sport share one (3 and 4, 7 and
     * 8, and so on), and an unlisted id such as 2 keeps the bg_beisebol default.
     */
    public int getBgForModalidade(int modalidade)
    {
    	int retorno = R.drawable.bg_beisebol;
    	
    	switch(modalidade)
    	{
    		case 1: retorno = R.drawable.bg_futebolcampo;
    			break;
    		case 3: retorno = R.drawable.bg_basquete;
    			break;
    		case 4: retorno = R.drawable.bg_basquete;
    			break;
    		case 5: retorno = R.drawable.bg_beisebol;
    			break;
    		case 6: retorno = R.drawable.bg_judo;
    			break;
    		case 7: retorno = R.drawable.bg_teniscampo;
    			break;
    		case 8: retorno = R.drawable.bg_teniscampo;
    			break;
    		case 9: retorno = R.drawable.bg_tenismesa;
    			break;
    		case 10: retorno = R.drawable.bg_tenismesa;
    			break;
    		case 11: retorno = R.drawable.bg_futsal;
    			break;
    		case 12: retorno = R.drawable.bg_futsal;
    			break;
    		case 13: retorno = R.drawable.bg_handebol;
    			break;
    		case 14: retorno = R.drawable.bg_handebol;
    			break;
    		case 15: retorno = R.drawable.bg_volei;
    			break;
    		case 16: retorno = R.drawable.bg_volei;
    			break;
    		case 17: retorno = R.drawable.bg_natacao;
    			break;
    		case 18: retorno = R.drawable.bg_natacao;
    			break;
    		case 19: retorno = R.drawable.bg_atletismo;
    			break;
    		case 20: retorno = R.drawable.bg_atletismo;
    			break;
    		case 21: retorno = R.drawable.bg_xadrez;
    			break;
    	}
    	
    	return retorno;
    }
    
    /**
     * Label drawable for each modalidade id, with a separate drawable for every listed id;
     * unlisted ids fall back to etiq_futebolcampo.
     */
    public int getEtiquetaForModalidade(int modalidade)
    {
    	int retorno = R.drawable.etiq_futebolcampo;
    	
    	switch(modalidade)
    	{
	    	case 1: retorno = R.drawable.etiq_futebolcampo;
				break;
			case 3: retorno = R.drawable.etiq_basquetem;
				break;
			case 4: retorno = R.drawable.etiq_basquetef;
				break;
			case 5: retorno = R.drawable.etiq_beisebol;
				break;
			case 6: retorno = R.drawable.etiq_judo;
				break;
			case 7: retorno = R.drawable.etiq_teniscampom;
				break;
			case 8: retorno = R.drawable.etiq_teniscampof;
				break;
			case 9: retorno = R.drawable.etiq_tenismesam;
				break;
			case 10: retorno = R.drawable.etiq_tenismesaf;
				break;
			case 11: retorno = R.drawable.etiq_futsalm;
				break;
			case 12: retorno = R.drawable.etiq_futsalf;
				break;
			case 13: retorno = R.drawable.etiq_handebolm;
				break;
			case 14: retorno = R.drawable.etiq_handebolf;
				break;
			case 15: retorno = R.drawable.etiq_voleim;
				break;
			case 16: retorno = R.drawable.etiq_voleif;
				break;
			case 17: retorno = R.drawable.etiq_natacaom;
				break;
			case 18: retorno = R.drawable.etiq_natacaof;
				break;
			case 19: retorno = R.drawable.etiq_atletismom;
				break;
			case 20: retorno = R.drawable.etiq_atletismof;
				break;
			case 21: retorno = R.drawable.etiq_xadrez;
				break;
    	}
    	
    	return retorno;
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    /**
     * Event rows are display only and cannot be selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
 
}
