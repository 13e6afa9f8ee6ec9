/*
 * Fills the taxi container with one full-width button per taxi, showing its lateral number above
 * its plate. Every button shares the given click listener and carries its list index as a tag, so
 * the listener can look up the chosen taxi. An empty list leaves the container empty.
 */
package com.dranefen.taxiscootrafunconductor;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dranefen.objetos.TaxiObjeto;

import java.util.ArrayList;

public class Tablas {

	public void generarListadoTaxis(Activity activity,ArrayList<TaxiObjeto> listaTaxis,View.OnClickListener onClickButton) {
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.tablaTaxis);
		//Eliminar Todos los elementos del contenedor horizontal
		banner.removeAllViews();
		//Seteando el contenedor horizontal
		banner.setEnabled(true);
				for (int i = 0; i < listaTaxis.size(); i++) {
					//Set del contenedor vertical
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 5);
					//Generando boton
					Button button = new Button(activity);
					// The tag holds the list index as an Integer, which is how the shared listener
					// identifies the taxi.
					button.setTag(i);
					button.setTextSize(25);
					button.setTextColor(Color.BLACK);
					button.setText(Html.fromHtml("<b><big>"+listaTaxis.get(i).getLateral()+"</big></b><br /><small>"+listaTaxis.get(i).getPlaca()+"</small>"));
					button.setLayoutParams(params);
					button.setOnClickListener(onClickButton);//Setear a la lista de escucha
					button.setBackgroundResource(R.drawable.boton_normal);
					banner.addView(button);
				}
	}

}
