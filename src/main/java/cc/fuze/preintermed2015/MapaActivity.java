package cc.fuze.preintermed2015;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Shows fixed venue and restaurant markers, plus a marker that follows the user's location.
 */
public class MapaActivity extends FragmentActivity {

	private GoogleMap mMap;	
	private Marker user;
	private ArrayList<Marker> markers;
	private LocationListener locationListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapa);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fillmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// fillmap registers the listener again on the next resume.
		if (locationListener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}
	
	public void fillmap(){
	    // getMap returns null until the map is ready, so this retries every 100 ms until a map is
	    // available.
	    mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	    if(mMap == null) {
	        // o mapa ainda nao esta pronto; tenta de novo em seguida
	        new Handler().postDelayed(new Runnable() {
	                public void run()   {
	                    fillmap();
	                }
	        }, 100);
	    } else {
	    	// The list is made once, as the map keeps its markers across resumes, so the size
	    	// check in the camera listener does not add them again.
	    	if (markers == null)
	    		markers = new ArrayList<Marker>();
	    	mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
	        	// Holds the id of the last tapped marker. The first tap returns false, so the
	        	// map's default handling shows the info window. A second tap on the same marker
	        	// returns true and opens the location in another app.
	        	String selected;
	            @Override
	            public boolean onMarkerClick(Marker marker) {
	
	                boolean result = true;
	                // segundo toque no mesmo marker abre a localizacao em outro app
	                if (marker.getId().equals(selected)) {
	                    // The explicit %1$s and %2$s reuse the coordinates, and the last %s still
	                    // takes the third argument, the title. For example, -21.4, -48.5 and "G1"
	                    // give "geo:-21.4,-48.5?q=-21.4,-48.5 (G1)".
	                    String uri = String.format("geo:%s,%s?q=%1$s,%2$s (%s)",
	                            marker.getPosition().latitude,
	                            marker.getPosition().longitude,
	                            marker.getTitle());
	                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
	                            Uri.parse(uri));
	                    startActivity(intent);
	                } else {
	                    selected = marker.getId();
	                    result = false;
	                }
	                return result;
	            }
	        });
	    	
	    	mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					// The fixed markers are added only while the list holds at most the user
					// marker. addMarkers adds 10, so later camera changes do not add them again.
					if (markers.size() <= 1) {
						addMarkers();
						// This runs from the camera listener because newLatLngBounds with padding
						// throws if the map has not been laid out yet.
						updateCamera();
					}
				}
			});
	    	
			//Adicionando a localização do usuário
	    	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Define os critérios utilizados para escolher o provedor de localizacao.
			Criteria crit = new Criteria();
			// Define a acuracia da localizacao como alta (ACCURACY_FINE).
			crit.setAccuracy(Criteria.ACCURACY_FINE);
			// Escolhe o melhor provedor com base nos criterios definidos acima.
			String provider = locationManager.getBestProvider(crit, true);
			// Checa se o provedo não é null. Isso pode ocorrer caso o provider
			// esteja desabilitado.
			if (provider != null) {
				// Registra que a atividade atual precisa ser atualizada a cada
				// 3000ms (3s) ou quando houver um deslocamento de 0m (usando o
				// provedor escolhido acima).
				locationManager.requestLocationUpdates(provider, 3000, 0,
						locationListener = new LocationListener() {

							@Override
							public void onLocationChanged(Location location) {
								if (user == null) {
									// este trecho de codigo sera executado
									// quando o localizador encontrar o
									// poistionamento pela primeira vez.
									// Cria uma nova marker utilizando
									// MarkerOption.
									user = mMap
											.addMarker(new MarkerOptions()
													.position(
															new LatLng(
																	location.getLatitude(),
																	location.getLongitude()))
													.title("User Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_usuario)));
									// Added to markers so that a camera fit done after the first
									// fix includes the user.
									markers.add(user);
									
								} else {
									//caso user seja diferente de
									// null, a marker sera movida preservando o
									// mesmo objeto.
									user.setPosition(new LatLng(
											location.getLatitude(), location
													.getLongitude()));

								}

							}

							@Override
							public void onStatusChanged(String provider,
									int status, Bundle extras) {
							}

							@Override
							public void onProviderEnabled(String provider) {
							}

							@Override
							public void onProviderDisabled(String provider) {
							}
						});
			}
	    }
	}
	
	/**
	 * Each call appends all 10 fixed markers, so calling it twice duplicates them.
	 */
	public void addMarkers() {
		Marker m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.402115, -48.492886)).title("G1").snippet("Ginásio de Esportes Manoel dos Santos - AV. João Perissinotti, 455").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_esporte)));
		markers.add(m);
		
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.417166, -48.507448)).title("G2").snippet("Estádio Municipal Gabriel Miziara - Av. Adamo Lui, 2100").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_esporte)));
		markers.add(m);
		
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.398207, -48.505062)).title("G3").snippet("Escola Elza Martucci - Rua Francisco L. da Cunha, 1273").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_esporte)));
		markers.add(m);
		
		//Tenis campo, natacao, atletismo, xadrez 
		
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.149350, -48.996344)).title("Tenis campo").snippet("Avenida Casa Branca, 441 - Catanduva - SP").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_esporte)));
		markers.add(m);
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.259107, -48.325175)).title("Natação").snippet("Rua Castro Alves, 1079, Jaboticabal - SP").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_esporte)));
		markers.add(m);
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.985078, -47.334349)).title("Atletismo").snippet("Academia da Força Aérea - Estrada de Aguaí s/n, Campo Fontanelle, Pirassununga").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_esporte)));
		markers.add(m);
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.367506, -48.570107)).title("Xadrez - Clube do Xadrez Jurupema").snippet("Praça São João, sem numero, Taquaritinga - SP").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_esporte)));
		markers.add(m);
		
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.404282, -48.508847)).title("Bodeguita - Casa de Massas e Restaurante").snippet("Avenida Paulo Roberto Scandar, 810").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_restaurante)));
		markers.add(m);
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.408814, -48.499110)).title("Churrascaria Centenário").snippet("Praça Dr. Waldemar D'Ambrósio, 82").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_restaurante)));
		markers.add(m);
		m = mMap.addMarker(new MarkerOptions().position(new LatLng(-21.404961, -48.508869)).title("Mamma D'oro Cantina e Pizzaria").snippet("Avenida Paulo Roberto Scandar, 770").icon(BitmapDescriptorFactory.fromResource(R.drawable.mapa_restaurante)));
		markers.add(m);
	}

	public void updateCamera() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Marker marker : markers) {
			builder.include(marker.getPosition());
		}
		// build throws if no point was included. Here markers is non-empty because addMarkers runs
		// first.
		LatLngBounds bounds = builder.build();
		// The padding is in pixels around the bounds, so markers are not drawn at the very edge of
		// the screen.
		int padding = 100;
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

		mMap.moveCamera(cu);
		mMap.animateCamera(cu);
	}
	
}
