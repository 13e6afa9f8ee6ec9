#!/usr/bin/env python3
# Stand-in for the app's dispatch backend (entry.php), the directions service and the driver photos.
"""Usage: python3 stubs/backend/server.py --data WORKFILE [--host 127.0.0.1] [--port 80]

seed.json is copied to WORKFILE at start; every request reads WORKFILE and every change is written
back, so editing WORKFILE plays the other side (the client, the centre). All ids are strings.
  conductores       drivers: ID, USUARIO, CLAVE, the profile fields the login returns (NUMERODOCUMENTO,
                    NOMBRECOMPLETO, CORREO, NUMEROTELEFONO, URLFOTO, ACTIVO, GRUPOS_ID, NOMBREGRUPO,
                    DESCRIPCION, CIUDAD, GRUPOACTIVO), ESTADO_CONDUCTOR (ACTIVO/INACTIVO/SUSPENDIDO), TAXIS [taxi ids]
  taxis             ID, PLACA, LATERAL, PROPIETARIO, ACTIVO
  conductorestaxis  driver-in-taxi pairings: ID, CONDUCTOR_ID, TAXI_ID, ESTADO (LIBRE/OCUPADO/
                    ENSERVICIOEXTERNO/DESCONECTADO); created at login
  alarmas, codigos  panic alarms and push registration codes, as received, with FECHA
  posiciones        {pairing id: last LATITUD, LONGITUD, FECHA (and IDSERVICIO during a service)}
  clientes          ID ("0" = anonymous), NOMBRECOMPLETO, NUMEROTELEFONO, TIPO (UNIDAD/APP), CODIGO (unit code)
  servicios         ID (number), DIRECCION, REFERENCIA, LATITUD, LONGITUD, CLIENTE_ID, ESTADO (PENDIENTE/
                    ACEPTADO/INICIADO/FINALIZADO/CANCELADO), CONDUCTORESTAXIS_ID ("" = unassigned),
                    RECHAZADOS [pairing ids]. New request: add one PENDIENTE; client cancels: ESTADO CANCELADO.
  mensajes_cliente  ID, SERVICIO_ID, CLIENTE_ID, REMITENTE (CLIENTE/TAXISTA), MENSAJE (plain; the app sends it
                    URL-encoded), LEIDO, FECHA;
                    a client message is one with REMITENTE CLIENTE and LEIDO false (newest = last in list)
  conversaciones    chat with the centre: ID, CONDUCTORTAXI_ID, ESTADO (ABIERTA), FECHA_REGISTRO
  mensajes_chat     ID, CONVERSACION_ID, REMITENTE (TAXISTA/CENTRAL), MENSAJE (once URL-encoded),
                    ESTADO (ENVIADO/ENTREGADO), FECHA_REGISTRO; a centre message is REMITENTE CENTRAL, ENVIADO
  recorridos        finished trips: ID, SERVICIO_ID, CONDUCTORESTAXIS_ID, FECHAREGISTRO
"""
import argparse, json, math, os, re, shutil, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
DATA = None
PERFIL = ["ID", "NUMERODOCUMENTO", "NOMBRECOMPLETO", "CORREO", "NUMEROTELEFONO", "URLFOTO", "ACTIVO",
          "GRUPOS_ID", "NOMBREGRUPO", "DESCRIPCION", "CIUDAD", "GRUPOACTIVO"]
TAXI = {"IDTAXIS": "ID", "PLACAS": "PLACA", "LATERALS": "LATERAL", "PROPIETARIOS": "PROPIETARIO", "ACTIVOS": "ACTIVO"}
ANONIMO = {"ID": "0", "NOMBRECOMPLETO": "", "NUMEROTELEFONO": "", "TIPO": "APP", "CODIGO": ""}


def ahora():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def find(lst, **kw):
    return next((x for x in lst if all(str(x.get(k, "")) == v for k, v in kw.items())), None)


def nid(lst, base):
    return str(max([int(x["ID"]) for x in lst if str(x.get("ID", "")).isdigit()] + [base]) + 1)


def ok(**kw):
    return {"ESTADO": "TRUE", "MENSAJE": "OK", **kw}


def fail(msg):
    return {"ESTADO": "FALSE", "MENSAJE": msg}


def cliente(d, cid):
    return find(d["clientes"], ID=str(cid)) or ANONIMO


def pareja(d, cid, tid):
    ct = find(d["conductorestaxis"], CONDUCTOR_ID=cid, TAXI_ID=tid)
    if not ct:
        ct = {"ID": nid(d["conductorestaxis"], 500), "CONDUCTOR_ID": cid, "TAXI_ID": tid, "ESTADO": "DESCONECTADO"}
        d["conductorestaxis"].append(ct)
    return ct


def loginConductor(d, p):
    c = find(d["conductores"], USUARIO=p.get("USERNAME", ""))
    if not c or c["CLAVE"] != p.get("PASS"):
        return fail("Usuario o contraseña incorrectos")
    res = {k: c[k] for k in PERFIL}
    res["TAXICONDUCTORID"] = ""
    taxis = [t for t in d["taxis"] if t["ID"] in c["TAXIS"]]
    if p.get("TAXIID") == "NULL":
        return {"ESTADO": "PENDIENTE", "MENSAJE": "Seleccione un taxi", "RESULTADO": res,
                "TAXIS": {k: [t[v] for t in taxis] for k, v in TAXI.items()}}
    t = find(taxis, ID=p.get("TAXIID", ""))
    if not t:
        return fail("El taxi no está asignado a este conductor")
    ct = pareja(d, c["ID"], t["ID"])
    ct.update(ESTADO="LIBRE", IDTELEFONO=p.get("IDTELEFONO", ""))
    res["TAXICONDUCTORID"] = ct["ID"]
    return ok(MENSAJE="Bienvenido", RESULTADO=res, TAXIS={k: t[v] for k, v in TAXI.items()})


def cerrarSesion(d, p):
    ct = find(d["conductorestaxis"], ID=p.get("IDCONDUCTORTAXI", ""))
    if not ct:
        return fail("Sesión desconocida")
    ct["ESTADO"] = "DESCONECTADO"
    return ok(MENSAJE="Sesión cerrada")


def setEstadoConductor(d, p):
    c = find(d["conductores"], ID=p.get("IDCONDUCTOR", ""))
    if not c or p.get("IDTAXI") not in c["TAXIS"]:
        return fail("Conductor o taxi desconocido")
    if p.get("ESTADO") not in ("OCUPADO", "LIBRE", "ENSERVICIOEXTERNO"):
        return fail("Estado no válido")
    pareja(d, c["ID"], p["IDTAXI"])["ESTADO"] = p["ESTADO"]
    return ok(MENSAJE="Estado actualizado")


def insertarAlarma(d, p):
    d["alarmas"].append(dict(p, ID=nid(d["alarmas"], 0), FECHA=ahora()))
    return ok(MENSAJE="Alarma registrada")


def registrarCodigoAppTaxista(d, p):
    if not find(d["conductores"], ID=p.get("ID_CONDUCTOR", "")):
        return fail("Conductor desconocido")
    d["codigos"] = [x for x in d["codigos"] if (x["ID_CONDUCTOR"], x["APLICACION"]) != (p["ID_CONDUCTOR"], p.get("APLICACION"))]
    d["codigos"].append(dict(p, FECHA=ahora()))
    return ok(MENSAJE="Código registrado")


def insertarCoordenadaConductor(d, p):
    ct = find(d["conductorestaxis"], ID=p.get("IDCONDUCTORTAXI", ""))
    if not ct:
        return fail("Sesión desconocida")
    d["posiciones"][ct["ID"]] = {"LATITUD": p.get("LATITUD"), "LONGITUD": p.get("LONGITUD"), "FECHA": ahora()}
    pend = [s for s in d["servicios"] if ct["ESTADO"] == "LIBRE" and s["ESTADO"] == "PENDIENTE"
            and not s.get("CONDUCTORESTAXIS_ID") and ct["ID"] not in s.get("RECHAZADOS", [])]
    sp = {"ESTADO": "NOPENDIENTES"}
    if pend:
        cl = [cliente(d, s["CLIENTE_ID"]) for s in pend]
        sp = {"ESTADO": "PENDIENTE",
              "INFOSERVICIO": {k: [str(s[f]) for s in pend] for k, f in (("IDS", "ID"), ("DIRECCIONES", "DIRECCION"),
                               ("REFERENCIAS", "REFERENCIA"), ("LATITUDES", "LATITUD"), ("LONGITUDES", "LONGITUD"))},
              "INFOUSUARIO": {k: [c[f] for c in cl] for k, f in (("NOMBRESCOMPLETOS", "NOMBRECOMPLETO"),
                              ("CODIGOS", "CODIGO"), ("TIPOS", "TIPO"), ("IDS", "ID"))}}
    c = find(d["conductores"], ID=ct["CONDUCTOR_ID"])
    return ok(ESTADO_CONDUCTOR=c["ESTADO_CONDUCTOR"], SERVICIOSPENDIENTES=sp)


def cambioEstadoServicio(d, p):
    s, pid, accion = find(d["servicios"], ID=p.get("ID", "")), p.get("IDCONDUCTORTAXI", ""), p.get("ESTADO")
    if not s:
        return fail("Error3")
    if s["ESTADO"] == "CANCELADO":
        return fail("Error2")
    asignado = s.get("CONDUCTORESTAXIS_ID", "")
    if asignado and asignado != pid:
        return fail("Error1")
    if not find(d["conductorestaxis"], ID=pid):
        return fail("Sesión desconocida")
    rechazados, activo = s.setdefault("RECHAZADOS", []), asignado and s["ESTADO"] in ("ACEPTADO", "INICIADO")
    if accion == "ACEPTA" and (activo or s["ESTADO"] == "PENDIENTE"):
        s.update(ESTADO=s["ESTADO"] if activo else "ACEPTADO", CONDUCTORESTAXIS_ID=pid)
    elif accion == "RECHAZA" and (activo or s["ESTADO"] == "PENDIENTE"):
        s.update(ESTADO="PENDIENTE", CONDUCTORESTAXIS_ID="")
        rechazados += [] if pid in rechazados else [pid]
    elif accion == "INICIA" and activo:
        s["ESTADO"] = "INICIADO"
    elif accion == "FINALIZA" and activo:
        s["ESTADO"] = "FINALIZADO"
        d["recorridos"].append({"ID": nid(d["recorridos"], 700), "SERVICIO_ID": s["ID"],
                                "CONDUCTORESTAXIS_ID": pid, "FECHAREGISTRO": ahora()})
    else:
        return fail("Cambio de estado no válido")
    return ok()


def insertarCoordenadaEstadoServicio(d, p):
    s = find(d["servicios"], ID=p.get("IDSERVICIO", ""))
    if not s:
        return fail("Servicio no encontrado")
    d["posiciones"][p.get("IDCONDUCTORTAXI", "")] = {"LATITUD": p.get("LATITUD"), "LONGITUD": p.get("LONGITUD"),
                                                     "FECHA": ahora(), "IDSERVICIO": s["ID"]}
    nuevos = [m for m in d["mensajes_cliente"] if str(m.get("SERVICIO_ID")) == s["ID"]
              and m.get("REMITENTE", "CLIENTE") == "CLIENTE" and not m.get("LEIDO")]
    texto = "VACIO"
    if nuevos:
        nuevos[-1]["LEIDO"] = True
        texto = nuevos[-1]["MENSAJE"]
    return ok(SERVICIO={"ESTADOSERVICIO": s["ESTADO"], "CONDUCTORESTAXIS_ID": s.get("CONDUCTORESTAXIS_ID", "")},
              RESULT_MENSAJE=texto)


def insertarMensajes(d, p):
    cl, pid = find(d["clientes"], ID=p.get("IDCLIENTE", "")), p.get("IDCONDUCTOR", "")
    if not cl or cl["ID"] == "0":
        return fail("Cliente desconocido")
    s = next((s for s in d["servicios"] if str(s["CLIENTE_ID"]) == cl["ID"] and s.get("CONDUCTORESTAXIS_ID") == pid
              and s["ESTADO"] in ("ACEPTADO", "INICIADO")), {})
    d["mensajes_cliente"].append({"ID": nid(d["mensajes_cliente"], 0), "SERVICIO_ID": s.get("ID", ""), "CLIENTE_ID": cl["ID"],
                                  "CONDUCTORESTAXIS_ID": pid, "REMITENTE": "TAXISTA", "MENSAJE": unquote_plus(p.get("MENSAJE", "")),
                                  "LEIDO": False, "FECHA": ahora()})
    return ok(MENSAJE="Mensaje enviado")


def abrirConversacion(d, p):
    ct = find(d["conductorestaxis"], ID=p.get("CONDUCTORTAXI_ID", ""))
    if not ct:
        return fail("Sesión desconocida")
    cv = find(d["conversaciones"], CONDUCTORTAXI_ID=ct["ID"], ESTADO="ABIERTA")
    if not cv:
        cv = {"ID": nid(d["conversaciones"], 300), "CONDUCTORTAXI_ID": ct["ID"], "ESTADO": "ABIERTA", "FECHA_REGISTRO": ahora()}
        d["conversaciones"].append(cv)
    return ok(RESULTADO={"ID": cv["ID"]})


def insertarMensajeChat(d, p):
    if not p.get("CONVERSACION_ID") or not find(d["conversaciones"], ID=p["CONVERSACION_ID"]):
        return fail("Conversación no encontrada")
    m = {"ID": nid(d["mensajes_chat"], 900), "CONVERSACION_ID": p["CONVERSACION_ID"], "REMITENTE": p.get("REMITENTE", ""),
         "MENSAJE": p.get("MENSAJE", ""), "ESTADO": "ENVIADO", "FECHA_REGISTRO": ahora()}
    d["mensajes_chat"].append(m)
    return ok(RESULTADO={k: m[k] for k in ("ID", "MENSAJE", "REMITENTE", "ESTADO", "FECHA_REGISTRO")})


def listarMensajeConvesacion(d, p):
    cv = find(d["conversaciones"], ID=p.get("CONVERSACION_ID", "")) if p.get("CONVERSACION_ID") else None
    if not cv:
        return fail("Conversación no encontrada")
    ms = [m for m in d["mensajes_chat"] if str(m["CONVERSACION_ID"]) == cv["ID"]]
    if p.get("MODO_CONSULTA") == "1":
        ms = [m for m in ms if m["REMITENTE"] == "CENTRAL" and m.get("ESTADO") != "ENTREGADO"]
        for m in ms:
            m["ESTADO"] = "ENTREGADO"
    return ok(RESULTADO={k: [str(m.get(k, "")) for m in ms] for k in ("ID", "REMITENTE", "ESTADO", "MENSAJE", "FECHA_REGISTRO")})


def listarServiciosTaxista(d, p):
    rs = sorted((r for r in d["recorridos"] if r["CONDUCTORESTAXIS_ID"] == p.get("CONDUCTORESTAXIS_ID")),
                key=lambda r: r["FECHAREGISTRO"], reverse=True)
    if not rs:
        return fail("No hay recorridos")
    ss = [find(d["servicios"], ID=r["SERVICIO_ID"]) or {} for r in rs]
    cl = [cliente(d, s.get("CLIENTE_ID", "0")) for s in ss]
    return ok(RESULTADO={"IDS": [r["SERVICIO_ID"] for r in rs], "FECHAREGISTROS": [r["FECHAREGISTRO"] for r in rs],
                         "DIRECCIONS": [s.get("DIRECCION", "") for s in ss], "REFERENCIAS": [s.get("REFERENCIA", "") for s in ss],
                         "NOMBRECOMPLETOS": [c["NOMBRECOMPLETO"] for c in cl],
                         "NUMEROTELEFONOS": [c["NUMEROTELEFONO"] for c in cl], "TIPOS": [c["TIPO"] for c in cl]})


METHODS = {f.__name__: f for f in (loginConductor, cerrarSesion, setEstadoConductor, insertarAlarma, registrarCodigoAppTaxista,
                                   insertarCoordenadaConductor, cambioEstadoServicio, insertarCoordenadaEstadoServicio,
                                   insertarMensajes, abrirConversacion, insertarMensajeChat, listarMensajeConvesacion,
                                   listarServiciosTaxista)}


def polyline(pts):
    out, prev = [], (0, 0)
    for pt in pts:
        cur = (round(pt[0] * 1e5), round(pt[1] * 1e5))
        for v in (cur[0] - prev[0], cur[1] - prev[1]):
            v = ~(v << 1) if v < 0 else v << 1
            while v >= 0x20:
                out.append(chr((0x20 | (v & 0x1f)) + 63))
                v >>= 5
            out.append(chr(v + 63))
        prev = cur
    return "".join(out)


def metros(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (*a, *b))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return round(2 * 6371000 * math.asin(math.sqrt(h)))


def loc(tag, pt):
    return f"<{tag}><lat>{pt[0]:.6f}</lat><lng>{pt[1]:.6f}</lng></{tag}>"


def medida(m, s):
    mins = max(1, round(s / 60))
    return (f"<duration><value>{s}</value><text>{mins} min{'s' if mins != 1 else ''}</text></duration>"
            f"<distance><value>{m}</value><text>{m / 1000:.1f} km</text></distance>")


def direcciones(query):
    q = parse_qs(query)
    try:
        a, b = [tuple(float(x) for x in q[k][0].split(",")) for k in ("origin", "destination")]
        if len(a) != 2 or len(b) != 2 or not all(abs(v[0]) <= 90 and abs(v[1]) <= 180 for v in (a, b)):
            raise ValueError
    except (KeyError, ValueError):
        return "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>"
    esquina, pasos, total = (b[0], a[1]), "", [0, 0]
    for x, y in ((a, esquina), (esquina, b)):
        m = metros(x, y)
        s = round(m * 3.6 / 30)
        total = [total[0] + m, total[1] + s]
        pts = [(x[0] + (y[0] - x[0]) * i / 4, x[1] + (y[1] - x[1]) * i / 4) for i in range(5)]
        pasos += (f"<step><travel_mode>DRIVING</travel_mode>{loc('start_location', x)}{loc('end_location', y)}"
                  f"<polyline><points>{escape(polyline(pts))}</points></polyline>{medida(m, s)}</step>")
    return (f"<DirectionsResponse><status>OK</status><route><summary>Ruta en L</summary><leg>{pasos}"
            f"{medida(*total)}{loc('start_location', a)}{loc('end_location', b)}"
            f"<start_address>{a[0]:.6f}, {a[1]:.6f}</start_address><end_address>{b[0]:.6f}, {b[1]:.6f}</end_address>"
            "</leg><copyrights>Ruta calculada por el servidor local</copyrights></route></DirectionsResponse>")


def entry(body):
    try:
        req = json.loads(parse_qs(body.decode("latin-1"), encoding="utf-8", keep_blank_values=True)["data"][0])
        metodo = str(req["METHOD"])
        p = {k: "" if v is None else v if isinstance(v, (str, list, dict)) else str(v)
             for k, v in (req.get("PARAMS") or {}).items()}
    except (KeyError, ValueError, TypeError, AttributeError, IndexError):
        return "?", fail("Petición no válida")
    if metodo not in METHODS:
        return metodo, fail("Método desconocido: " + metodo)
    with LOCK:
        try:
            with open(DATA, encoding="utf-8") as f:
                d = json.load(f)
        except ValueError:
            return metodo, fail("Datos no legibles")
        antes = json.dumps(d)
        res = METHODS[metodo](d, p)
        if json.dumps(d) != antes:
            with open(DATA + ".tmp", "w", encoding="utf-8") as f:
                json.dump(d, f, indent=1, ensure_ascii=False)
            os.replace(DATA + ".tmp", DATA)
    return metodo, res


class Handler(BaseHTTPRequestHandler):
    protocol_version, nota = "HTTP/1.1", ""  # HTTP/1.1 answers "Expect: 100-continue"; each reply closes

    def responder(self, code, body, ctype):
        body = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Connection", "close")
        self.end_headers()
        self.wfile.write(body)

    def log_request(self, code="-", size="-"):
        sys.stderr.write(f"{self.command} {self.path} {self.nota} -> {code}\n")

    def do_GET(self):
        url = urlsplit(self.path)
        foto = re.fullmatch(r"/fotos/([\w-]+\.png)", url.path)
        if url.path == "/maps/api/directions/xml":
            self.responder(200, direcciones(url.query), "text/xml; charset=UTF-8")
        elif foto and os.path.isfile(os.path.join(HERE, "fotos", foto.group(1))):
            with open(os.path.join(HERE, "fotos", foto.group(1)), "rb") as f:
                # As bytes, not image/png: the host's JDK would hand URL.getContent() an AWT image, Android a stream.
                self.responder(200, f.read(), "application/octet-stream")
        else:
            self.responder(404, "no encontrado", "text/plain")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if urlsplit(self.path).path == "/entry.php":
            self.nota, res = entry(body)
            self.nota += " " + str(res.get("ESTADO"))
            self.responder(200, json.dumps({"RESULT": res}), "application/json")
        else:
            self.do_GET()


if __name__ == "__main__":
    ap = argparse.ArgumentParser()
    ap.add_argument("--data", required=True)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=80)
    args = ap.parse_args()
    DATA = os.path.abspath(args.data)
    shutil.copyfile(os.path.join(HERE, "seed.json"), DATA)
    sys.stderr.write(f"backend stand-in on {args.host}:{args.port}, data {DATA}\n")
    ThreadingHTTPServer((args.host, args.port), Handler).serve_forever()
