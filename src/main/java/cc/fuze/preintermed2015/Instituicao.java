/*
 * Holds an id, a name and max/min totals that can grow; calculaMedia averages them, so max 7 and
 * min 4 give 5.5.
 */
package cc.fuze.preintermed2015;

public class Instituicao {
	int id_instituicao;
	
	String nome;
	
	int max,min;
	
	public Instituicao(int _id_instituicao, String _nome, int _max, int _min)
	{
		id_instituicao = _id_instituicao;
		nome = _nome;
		max = _max;
		min = _min;
	}
	
	public double calculaMedia()
	{
		return ((double) max + min) / 2.0;
	}
	
	public void addMax(int adicao)
	{
		max += adicao;
	}
	
	public void addMin(int adicao)
	{
		min += adicao;
	}
}
