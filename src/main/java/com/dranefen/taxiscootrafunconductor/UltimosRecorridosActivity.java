package com.dranefen.taxiscootrafunconductor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranefen.objetos.GlobalVars;
import com.dranefen.ws.UltimosRecorridosWS;

public class UltimosRecorridosActivity extends Activity {
	
	//Atributos de Clase
	LinearLayout tablaUltimosRecorridos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ultimos_recorridos);
		
		UltimosRecorridosWS ultimosRecorridosWS=new UltimosRecorridosWS(this);
		// Requires a logged-in driver, because a null driver makes this line throw during
		// onCreate.
		ultimosRecorridosWS.ultimosRecorridos(GlobalVars.getSigleObject(this).getConductor().getTaxiConductorID());
	}
	
	

	public void setTablaUltimosRecorridos(){
			tablaUltimosRecorridos = (LinearLayout) findViewById(R.id.tablaUltimosRecorridos);
			// The table is cleared on each call, so refilling it replaces the rows instead of
			// appending to them.
			tablaUltimosRecorridos.removeAllViews();
		  for (int i = 0; i < GlobalVars.getSigleObject(this).getListRecorridos().size(); i++) {
			  LinearLayout celdaRecorrido = new LinearLayout(this);
			  
			  LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  // Inflating with celdaRecorrido as the root attaches the cell layout to it, so the
			  // lookups below search inside this row only.
			  inflater.inflate(R.layout.celda_informacion_servicio, celdaRecorrido);
			   TextView fecha =(TextView) celdaRecorrido.findViewById(R.id.txtFechaCeldaUltimosRecoridos);
			   TextView direccion =(TextView) celdaRecorrido.findViewById(R.id.txtDireccionCeldaUltimosRecoridos);
			   TextView cliente =(TextView) celdaRecorrido.findViewById(R.id.txtClienteCeldaUltimosRecoridos);
			   
			   //valores
			   fecha.setText(GlobalVars.getSigleObject(this).getListRecorridos().get(i).getFecha());
			   direccion.setText(GlobalVars.getSigleObject(this).getListRecorridos().get(i).getDireccion());
			   cliente.setText(GlobalVars.getSigleObject(this).getListRecorridos().get(i).getNombre());
			   
			  tablaUltimosRecorridos.addView(celdaRecorrido);
		  }
	}
	
	public void mensajeError(String mensaje){
		Toast.makeText(this,mensaje, Toast.LENGTH_LONG).show();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ultimos_recorridos, menu);
		return true;
	}

}
