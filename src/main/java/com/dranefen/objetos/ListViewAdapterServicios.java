/*
 * Shows the loaded service requests from GlobalVars getServiciosCargados, one per
 * R.layout.celda_servicio row with a code, address, client name and accept and reject buttons.
 * Accept stores the row's service as the temporary current service and hands off to
 * Main.aceptaServicioAccion; reject passes the service id to Main.rechazaServicioAccion, so the
 * hosting activity must be Main. removerItem and limpiarLisView edit the shared lists and then
 * refresh the view, since the adapter holds no copy of its own.
 */
package com.dranefen.objetos;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dranefen.taxiscootrafunconductor.Main;
import com.dranefen.taxiscootrafunconductor.R;

public class ListViewAdapterServicios extends BaseAdapter {

	private final Activity actividad;
	
	
	public ListViewAdapterServicios(
			Activity actividad) {
		this.actividad = actividad;

	}	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	

		ViewHolder holder;	
		if (convertView == null) {
			//Es para llenar los elementos dentro del Xmlcelda_servicio
			LayoutInflater inflater = actividad.getLayoutInflater();
			convertView = inflater.inflate(R.layout.celda_servicio, parent, false);
			
			holder = new ViewHolder();
			
			//mapea con el xml en caso de sean imagenes tambien se hace por aqui
			holder.textDireccion = (TextView) convertView.findViewById(R.id.textView2);
			holder.textCliente = (TextView) convertView.findViewById(R.id.textView3);
			holder.textCodigo = (TextView) convertView.findViewById(R.id.textView1);
			holder.aceptarServicio = (Button)convertView.findViewById(R.id.button1);
			holder.rechazarServicio = (Button)convertView.findViewById(R.id.button2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
					

		
		
		// The bound service is kept in the holder, so each listener, set anew on every bind, acts
		// on the service the row shows now.
		holder.servicioList = GlobalVars.getSigleObject(actividad).getServiciosCargados().get(position);
 		
		// Clients of type "UNIDAD" show their client code; any other type shows the literal "App".
		if(holder.servicioList.getTipoCliente().equals("UNIDAD"))
			holder.textCodigo.setText(holder.servicioList.getCodigoCliente());				
		else
			holder.textCodigo.setText("App");				
 		
		holder.textDireccion.setText(holder.servicioList.getDireccion());
		holder.textCliente.setText(holder.servicioList.getNombreCliente());
				
		// Re-enabling on every bind is needed because a recycled row may carry buttons that an
		// earlier tap disabled.
		holder.aceptarServicio.setEnabled(true);
		holder.aceptarServicio.setClickable(true);
		
		holder.rechazarServicio.setEnabled(true);
		holder.rechazarServicio.setClickable(true);
		
		holder.aceptarServicio.setOnClickListener(new OnClickListener() {                   
			@Override                                                                   
			public void onClick(View v) {                        
				try {
						// Both buttons are disabled before the hand-off, so a second tap cannot
						// act on the same service, and the row stays locked until it is bound
						// again even if the hand-off throws.
						holder.aceptarServicio.setEnabled(false);
						holder.aceptarServicio.setClickable(false);
						
						holder.rechazarServicio.setEnabled(false);
						holder.rechazarServicio.setClickable(false);
						
						// The service reaches Main only through this shared value, since
						// aceptaServicioAccion takes no argument; for an activity that is not Main
						// the cast throws, and that is caught and logged.
						GlobalVars.getSigleObject(actividad).setTempServicioActual(holder.servicioList);
						((Main) actividad).aceptaServicioAccion();			
				} catch (Exception e) {
					Log.w("Error", "Acepta ListView:" +e.toString());
				}                                                        
			}                                                               
		});      
		
		holder.rechazarServicio.setOnClickListener(new OnClickListener() {                   
			@Override                                                                   
			public void onClick(View v) {                        
				try {
						holder.aceptarServicio.setEnabled(false);
						holder.aceptarServicio.setClickable(false);
						
						holder.rechazarServicio.setEnabled(false);
						holder.rechazarServicio.setClickable(false);
						
						((Main) actividad).rechazaServicioAccion(holder.servicioList.getId());								
												
				} catch (Exception e) {
					Log.w("Error", "Rechaza ListView:" +e.toString());
				}                                                        
			}                                                               
		});

		return convertView;
	}

	
	static class ViewHolder {
		TextView textDireccion;
		TextView textCliente;
		TextView textCodigo;
		Button aceptarServicio;
		Button rechazarServicio;
		ServicioObjeto servicioList;

	}
	
	@Override
	public int getCount() {
		return GlobalVars.getSigleObject(actividad).getServiciosCargados().size();
	}

	@Override
	public Object getItem(int position) {
		return GlobalVars.getSigleObject(actividad).getServiciosCargados().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Empties the loaded, current and new service lists together, so the list then shows no rows;
	 * an exception is logged under the tag "removerItem".
	 */
	public void limpiarLisView() {
		try {			
			GlobalVars.getSigleObject(actividad).getServiciosCargados().clear();
			GlobalVars.getSigleObject(actividad).getServiciosActuales().clear();
			GlobalVars.getSigleObject(actividad).getServiciosNuevos().clear();

			notifyDataSetChanged();			
		} catch (Exception e) {
			Log.w("Error", "removerItem:" +e.toString());
		}
	}
	
	public void removerItem(String idServicio) {
		try {
	
			// Only the first loaded service whose id matches is removed, and the break stops the
			// loop before indexes shift. For example, with loaded ids A, B, A and idServicio A,
			// only the first A leaves. Each match also sets the rejected-service id to an empty
			// string.
			for(int i=0; i < GlobalVars.getSigleObject(actividad).getServiciosCargados().size(); i++){
			
				if(GlobalVars.getSigleObject(actividad).getServiciosCargados().get(i).getId().equals(idServicio)){
					Log.w("listView", "Rechaza Item: "+ GlobalVars.getSigleObject(actividad).getServiciosCargados().get(i).getId());
					
					GlobalVars.getSigleObject(actividad).getServiciosCargados().remove(i);	
					GlobalVars.getSigleObject(actividad).setIdServicioRecahzado("");
					break;
				}
			}
			
			for(int i=0; i < GlobalVars.getSigleObject(actividad).getServiciosActuales().size(); i++){
				
				// Elements of getServiciosActuales are compared directly with the id string, and
				// again only the first match is removed.
				if(GlobalVars.getSigleObject(actividad).getServiciosActuales().get(i).equals(idServicio)){
					Log.w("listView", "Rechaza Item: "+ GlobalVars.getSigleObject(actividad).getServiciosActuales().get(i));
					
					GlobalVars.getSigleObject(actividad).getServiciosActuales().remove(i);	
					GlobalVars.getSigleObject(actividad).setIdServicioRecahzado("");				
					break;
				}
			}
	
			// One refresh follows both passes; if nothing matched, the view simply rebinds the
			// same rows.
			notifyDataSetChanged();			
		} catch (Exception e) {
			Log.w("Error", "removerItem:" +e.toString());
		}
	}
}
