package com.dranefen.taxiscootrafunconductor;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a directions XML answer. Without a route (e.g. status INVALID_REQUEST) every getter
 * throws, because the elements it needs are missing.
 */
public class GMapV2Direction {

	//Duracion total del tramo en segundos
	public int getDurationValue(Document doc) {
		return Integer.parseInt(texto(hijo(hijo(tramo(doc), "duration"), "value")));
	}

	//Distancia total del tramo, ej. "5.2 km"
	public String getDistanceText(Document doc) {
		return texto(hijo(hijo(tramo(doc), "distance"), "text"));
	}

	public String getStartAddress(Document doc) {
		return texto(hijo(tramo(doc), "start_address"));
	}

	public String getCopyRights(Document doc) {
		return texto(hijo(ruta(doc), "copyrights"));
	}

	/**
	 * Route points in order: for each step its start, its decoded polyline and its end.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> puntos = new ArrayList<LatLng>();
		NodeList pasos = ruta(doc).getElementsByTagName("step");
		for (int i = 0; i < pasos.getLength(); i++) {
			Element paso = (Element) pasos.item(i);
			puntos.add(punto(hijo(paso, "start_location")));
			puntos.addAll(decodePoly(texto(hijo(hijo(paso, "polyline"), "points"))));
			puntos.add(punto(hijo(paso, "end_location")));
		}
		return puntos;
	}

	private Element ruta(Document doc) {
		return hijo(doc.getDocumentElement(), "route");
	}

	private Element tramo(Document doc) {
		return hijo(ruta(doc), "leg");
	}

	//Primer hijo directo con ese nombre, null si no hay
	private Element hijo(Element padre, String nombre) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && nombre.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private String texto(Element e) {
		return e.getTextContent().trim();
	}

	private LatLng punto(Element ubicacion) {
		return new LatLng(Double.parseDouble(texto(hijo(ubicacion, "lat"))),
				Double.parseDouble(texto(hijo(ubicacion, "lng"))));
	}

	//Decodificacion de polyline (precision 1e5)
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
