package com.dranefen.taxiscootrafunconductor;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int parcial_slide_derecha=0x7f040000;
        public static final int parcial_slide_izquierda=0x7f040001;
        public static final int slide_abajo=0x7f040002;
        public static final int slide_abajo_out=0x7f040003;
        public static final int slide_derecha=0x7f040004;
        public static final int slide_derecha_out=0x7f040005;
        public static final int slide_izquierda_out=0x7f040006;
        public static final int slide_izquierdo=0x7f040007;
    }
    public static final class attr {
        /**  Específicos del Mapa
        */
        public static final int cameraBearing=0x7f010001;
        /**  Este valor bien puede ser "normal", "híbrido", "satélite" o "terreno"
        */
        public static final int mapType=0x7f010000;
        /**  El nivel inicial del acercamiento cuando la vista del mapa es creado.
        */
        public static final int cameraZoom=0x7f010005;
        public static final int zOrderOnTop=0x7f01000d;
        /**  Si usamos esta vista que utiliza el ciclo de vida del fragmento del contenedor o no.
        */
        public static final int useViewLifecycle=0x7f01000c;
        /**  La latitud de la ubicación del objetivo inicial de la cámara cuando la vista del mapa es creado.
        */
        public static final int cameraTargetLat=0x7f010002;
        /**  La inclinación inicial del nivel de la cámara cuando la vista del mapa es creado.
        */
        public static final int cameraTilt=0x7f010004;
        public static final int uiZoomGestures=0x7f01000b;
        /**  Si el zoom es habilitado o no. Si está habilitado, el usuario puede usar gestos de dos dedos o la
             botón de zoom en la parte inferior derecha de la vista del mapa para controlar el zoom.
        */
        public static final int uiZoomControls=0x7f01000a;
        public static final int cameraTargetLng=0x7f010003;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiCompass=0x7f010006;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
    }
    public static final class color {
        public static final int AliceBlue=0x7f060036;
        public static final int AntiqueWhite=0x7f06002c;
        public static final int Aqua=0x7f060086;
        public static final int Aquamarine=0x7f06006b;
        public static final int Azure=0x7f060034;
        public static final int Beige=0x7f060031;
        public static final int Bisque=0x7f060017;
        public static final int Black=0x7f060095;
        public static final int BlanchedAlmond=0x7f060015;
        public static final int Blue=0x7f060091;
        public static final int BlueViolet=0x7f060064;
        public static final int Brown=0x7f060058;
        public static final int BurlyWood=0x7f06003e;
        public static final int CadetBlue=0x7f060076;
        public static final int Chartreuse=0x7f06006c;
        public static final int Chocolate=0x7f060048;
        public static final int Coral=0x7f060021;
        public static final int CornflowerBlue=0x7f060075;
        public static final int Cornsilk=0x7f060011;
        public static final int Crimson=0x7f060041;
        public static final int Cyan=0x7f060087;
        public static final int DarkBlue=0x7f060093;
        public static final int DarkCyan=0x7f06008d;
        public static final int DarkGoldenrod=0x7f060050;
        public static final int DarkGray=0x7f060057;
        public static final int DarkGreen=0x7f060090;
        public static final int DarkKhaki=0x7f06004d;
        public static final int DarkMagenta=0x7f060062;
        public static final int DarkOliveGreen=0x7f060077;
        public static final int DarkOrange=0x7f060020;
        public static final int DarkOrchid=0x7f06005b;
        public static final int DarkRed=0x7f060063;
        public static final int DarkSalmon=0x7f06003b;
        public static final int DarkSeaGreen=0x7f060060;
        public static final int DarkSlateBlue=0x7f06007a;
        public static final int DarkSlateGray=0x7f060080;
        public static final int DarkTurquoise=0x7f06008b;
        public static final int DarkViolet=0x7f06005d;
        public static final int DeepPink=0x7f060025;
        public static final int DeepSkyBlue=0x7f06008c;
        public static final int DimGray=0x7f060073;
        public static final int DodgerBlue=0x7f060084;
        public static final int FireBrick=0x7f060051;
        public static final int FloralWhite=0x7f06000f;
        public static final int ForestGreen=0x7f060082;
        public static final int Fuchsia=0x7f060026;
        public static final int Gainsboro=0x7f060040;
        public static final int GhostWhite=0x7f06002e;
        public static final int Gold=0x7f06001b;
        public static final int Goldenrod=0x7f060043;
        public static final int Gray=0x7f060067;
        public static final int Green=0x7f06008f;
        public static final int GreenYellow=0x7f060055;
        public static final int Honeydew=0x7f060035;
        public static final int HotPink=0x7f060022;
        public static final int IndianRed=0x7f06004a;
        public static final int Indigo=0x7f060078;
        public static final int Ivory=0x7f06000b;
        public static final int Khaki=0x7f060037;
        public static final int Lavender=0x7f06003c;
        public static final int LavenderBlush=0x7f060013;
        public static final int LawnGreen=0x7f06006d;
        public static final int LemonChiffon=0x7f060010;
        public static final int LightBlue=0x7f060056;
        public static final int LightCoral=0x7f060038;
        public static final int LightCyan=0x7f06003d;
        public static final int LightGoldenrodYellow=0x7f06002a;
        public static final int LightGreen=0x7f06005f;
        public static final int LightGrey=0x7f060046;
        public static final int LightPink=0x7f06001d;
        public static final int LightSalmon=0x7f06001f;
        public static final int LightSeaGreen=0x7f060083;
        public static final int LightSkyBlue=0x7f060065;
        public static final int LightSlateGray=0x7f06006f;
        public static final int LightSteelBlue=0x7f060053;
        public static final int LightYellow=0x7f06000c;
        public static final int Lime=0x7f060089;
        public static final int LimeGreen=0x7f06007f;
        public static final int Linen=0x7f06002b;
        public static final int Magenta=0x7f060027;
        public static final int Maroon=0x7f06006a;
        public static final int MediumAquamarine=0x7f060074;
        public static final int MediumBlue=0x7f060092;
        public static final int MediumOrchid=0x7f06004f;
        public static final int MediumPurple=0x7f06005e;
        public static final int MediumSeaGreen=0x7f06007e;
        public static final int MediumSlateBlue=0x7f06006e;
        public static final int MediumSpringGreen=0x7f06008a;
        public static final int MediumTurquoise=0x7f060079;
        public static final int MediumVioletRed=0x7f06004b;
        public static final int MidnightBlue=0x7f060085;
        public static final int MintCream=0x7f06002f;
        public static final int MistyRose=0x7f060016;
        public static final int Moccasin=0x7f060018;
        public static final int NavajoWhite=0x7f060019;
        public static final int Navy=0x7f060094;
        public static final int OldLace=0x7f060029;
        public static final int Olive=0x7f060068;
        public static final int OliveDrab=0x7f060071;
        public static final int Orange=0x7f06001e;
        public static final int OrangeRed=0x7f060024;
        public static final int Orchid=0x7f060044;
        public static final int PaleGoldenrod=0x7f060039;
        public static final int PaleGreen=0x7f06005c;
        public static final int PaleTurquoise=0x7f060054;
        public static final int PaleVioletRed=0x7f060042;
        public static final int PapayaWhip=0x7f060014;
        public static final int PeachPuff=0x7f06001a;
        public static final int Peru=0x7f060049;
        public static final int Pink=0x7f06001c;
        public static final int Plum=0x7f06003f;
        public static final int PowderBlue=0x7f060052;
        public static final int Purple=0x7f060069;
        public static final int Red=0x7f060028;
        public static final int RosyBrown=0x7f06004e;
        public static final int RoyalBlue=0x7f06007c;
        public static final int SaddleBrown=0x7f060061;
        public static final int Salmon=0x7f06002d;
        public static final int SandyBrown=0x7f060033;
        public static final int SeaGreen=0x7f060081;
        public static final int Seashell=0x7f060012;
        public static final int Sienna=0x7f060059;
        public static final int Silver=0x7f06004c;
        public static final int SkyBlue=0x7f060066;
        public static final int SlateBlue=0x7f060072;
        public static final int SlateGray=0x7f060070;
        public static final int Snow=0x7f06000e;
        public static final int SpringGreen=0x7f060088;
        public static final int SteelBlue=0x7f06007b;
        public static final int Tan=0x7f060047;
        public static final int Teal=0x7f06008e;
        public static final int Thistle=0x7f060045;
        public static final int Tomato=0x7f060023;
        public static final int Turquoise=0x7f06007d;
        public static final int Violet=0x7f06003a;
        public static final int Wheat=0x7f060032;
        public static final int White=0x7f06000a;
        public static final int WhiteSmoke=0x7f060030;
        public static final int Yellow=0x7f06000d;
        public static final int YellowGreen=0x7f06005a;
        public static final int amarillo=0x7f06009a;
        public static final int azul1=0x7f0600a7;
        public static final int azul2=0x7f0600a8;
        public static final int blancoFuente=0x7f060097;
        public static final int colorNegroTrasp=0x7f0600a0;
        public static final int colorPrincipal=0x7f06009c;
        public static final int colorSecundario=0x7f06009d;
        public static final int colorTextoFC=0x7f06009e;
        public static final int colorTextoFO=0x7f06009f;
        public static final int colorTrasp=0x7f0600a2;
        public static final int color_01_chat=0x7f0600a9;
        public static final int color_02_chat=0x7f0600aa;
        public static final int common_action_bar_splitter=0x7f060009;
        public static final int common_signin_btn_dark_text_default=0x7f060000;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060001;
        public static final int common_signin_btn_default_background=0x7f060008;
        public static final int common_signin_btn_light_text_default=0x7f060004;
        public static final int common_signin_btn_light_text_disabled=0x7f060006;
        public static final int common_signin_btn_light_text_focused=0x7f060007;
        public static final int common_signin_btn_light_text_pressed=0x7f060005;
        public static final int common_signin_btn_text_dark=0x7f0600ab;
        public static final int common_signin_btn_text_light=0x7f0600ac;
        public static final int negroFondo=0x7f060096;
        public static final int rojo=0x7f06009b;
        public static final int rojoNegativo1=0x7f0600a3;
        public static final int rojoNegativo2=0x7f0600a4;
        public static final int trasparente=0x7f0600a1;
        public static final int verde=0x7f060099;
        public static final int verdePositivo1=0x7f0600a5;
        public static final int verdePositivo2=0x7f0600a6;
        public static final int white2=0x7f060098;
    }
    public static final class dimen {
        /** Default screen margins.
    */
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int abordo=0x7f020000;
        public static final int abordo_button=0x7f020001;
        public static final int abordohover=0x7f020002;
        public static final int aceptar=0x7f020003;
        public static final int aceptar_button=0x7f020004;
        public static final int aceptarhover=0x7f020005;
        public static final int atras_derecha=0x7f020006;
        public static final int atras_derecha_button=0x7f020007;
        public static final int atras_derechahover=0x7f020008;
        public static final int atras_izquierda=0x7f020009;
        public static final int atras_izquierda_button=0x7f02000a;
        public static final int atras_izquierdahover=0x7f02000b;
        public static final int background_button=0x7f02000c;
        public static final int background_celda_informacion_servicio=0x7f02000d;
        public static final int background_green=0x7f02000e;
        public static final int background_green_hover=0x7f02000f;
        public static final int background_red=0x7f020010;
        public static final int background_red_hover=0x7f020011;
        public static final int background_user_panel_buttom=0x7f020012;
        public static final int backgroundbigbutton=0x7f020013;
        public static final int backgroundbutton=0x7f020014;
        public static final int bordeceldaservicios=0x7f020015;
        public static final int bordes_toast=0x7f020016;
        public static final int bordestoast=0x7f020017;
        public static final int boton_azul=0x7f020018;
        public static final int boton_negativo=0x7f020019;
        public static final int boton_normal=0x7f02001a;
        public static final int boton_positivo=0x7f02001b;
        public static final int boton_redondo=0x7f02001c;
        public static final int cancelar_servicio_button=0x7f02001d;
        public static final int cancelarservicio=0x7f02001e;
        public static final int cancelarserviciohover=0x7f02001f;
        public static final int carmap=0x7f020020;
        public static final int cerrar_sesion_button=0x7f020021;
        public static final int cerrarsesion=0x7f020022;
        public static final int cerrarsesionhover=0x7f020023;
        public static final int checkmark=0x7f020024;
        public static final int cliente=0x7f020025;
        public static final int common_signin_btn_icon_dark=0x7f020026;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020027;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020028;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020029;
        public static final int common_signin_btn_icon_disabled_light=0x7f02002a;
        public static final int common_signin_btn_icon_focus_dark=0x7f02002b;
        public static final int common_signin_btn_icon_focus_light=0x7f02002c;
        public static final int common_signin_btn_icon_light=0x7f02002d;
        public static final int common_signin_btn_icon_normal_dark=0x7f02002e;
        public static final int common_signin_btn_icon_normal_light=0x7f02002f;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020030;
        public static final int common_signin_btn_icon_pressed_light=0x7f020031;
        public static final int common_signin_btn_text_dark=0x7f020032;
        public static final int common_signin_btn_text_disabled_dark=0x7f020033;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020034;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020035;
        public static final int common_signin_btn_text_disabled_light=0x7f020036;
        public static final int common_signin_btn_text_focus_dark=0x7f020037;
        public static final int common_signin_btn_text_focus_light=0x7f020038;
        public static final int common_signin_btn_text_light=0x7f020039;
        public static final int common_signin_btn_text_normal_dark=0x7f02003a;
        public static final int common_signin_btn_text_normal_light=0x7f02003b;
        public static final int common_signin_btn_text_pressed_dark=0x7f02003c;
        public static final int common_signin_btn_text_pressed_light=0x7f02003d;
        public static final int compartir=0x7f02003e;
        public static final int compartir_button=0x7f02003f;
        public static final int compartirhover=0x7f020040;
        public static final int delete=0x7f020041;
        public static final int edittext=0x7f020042;
        public static final int estado_activo=0x7f020043;
        public static final int estado_inactivo=0x7f020044;
        public static final int estado_suspendido=0x7f020045;
        public static final int finalizar_servicio_button=0x7f020046;
        public static final int finalizarservicio=0x7f020047;
        public static final int finalizarserviciohover=0x7f020048;
        public static final int flechaderecha=0x7f020049;
        public static final int flechaizquierda=0x7f02004a;
        public static final int gradientegris=0x7f02004b;
        public static final int happy=0x7f02004c;
        public static final int ic_launcher=0x7f02004d;
        public static final int ic_plusone_medium_off_client=0x7f02004e;
        public static final int ic_plusone_small_off_client=0x7f02004f;
        public static final int ic_plusone_standard_off_client=0x7f020050;
        public static final int ic_plusone_tall_off_client=0x7f020051;
        public static final int indicador_estado=0x7f020052;
        public static final int iniciar_servicio_button=0x7f020053;
        public static final int iniciar_sesion_button=0x7f020054;
        public static final int iniciarservicio=0x7f020055;
        public static final int iniciarserviciohover=0x7f020056;
        public static final int iniciarsesion=0x7f020057;
        public static final int iniciarsesionhover=0x7f020058;
        public static final int layout_bg=0x7f020059;
        public static final int libre=0x7f02005a;
        public static final int libre_button=0x7f02005b;
        public static final int librehover=0x7f02005c;
        public static final int loading0=0x7f02005d;
        public static final int loading1=0x7f02005e;
        public static final int loading10=0x7f02005f;
        public static final int loading11=0x7f020060;
        public static final int loading2=0x7f020061;
        public static final int loading3=0x7f020062;
        public static final int loading4=0x7f020063;
        public static final int loading5=0x7f020064;
        public static final int loading6=0x7f020065;
        public static final int loading7=0x7f020066;
        public static final int loading8=0x7f020067;
        public static final int loading9=0x7f020068;
        public static final int loading_animation=0x7f020069;
        public static final int logobig=0x7f02006a;
        public static final int logoindesap=0x7f02006b;
        public static final int logoutaxi=0x7f02006c;
        public static final int map_icon=0x7f02006d;
        public static final int mapa=0x7f02006e;
        public static final int mapa_button=0x7f02006f;
        public static final int mapahover=0x7f020070;
        public static final int mensaje_shop_style=0x7f020071;
        public static final int mensaje_user_style=0x7f020072;
        public static final int mensaje_user_style_fail=0x7f020073;
        public static final int menu=0x7f020074;
        public static final int menu_button=0x7f020075;
        public static final int menuhover=0x7f020076;
        public static final int message_icon_03=0x7f020077;
        public static final int mylocationbutton=0x7f020078;
        public static final int mylocationbuttonhover=0x7f020079;
        public static final int nodisponible=0x7f02007a;
        public static final int nodisponible_button=0x7f02007b;
        public static final int nodisponiblehover=0x7f02007c;
        public static final int panelinformacionservicio=0x7f02007d;
        public static final int rechazar=0x7f02007e;
        public static final int rechazar_button=0x7f02007f;
        public static final int rechazarhover=0x7f020080;
        public static final int right=0x7f020081;
        public static final int send_01=0x7f020082;
        public static final int ubicacion_button=0x7f020083;
        public static final int ultimosrecorridos=0x7f020084;
        public static final int user=0x7f020085;
        public static final int user_button=0x7f020086;
        public static final int userhover=0x7f020087;
        public static final int usermap=0x7f020088;
    }
    public static final class id {
        public static final int ImageView01=0x7f0b0062;
        public static final int LinearLayout1=0x7f0b0012;
        public static final int LinearLayout2=0x7f0b0021;
        public static final int TextView01=0x7f0b0046;
        public static final int TextView02=0x7f0b0042;
        public static final int action_settings=0x7f0b0066;
        public static final int bannerInfo=0x7f0b000d;
        public static final int botonInicioSesion=0x7f0b0059;
        public static final int botonMapaAceptado=0x7f0b005f;
        public static final int botonMensajes=0x7f0b005e;
        public static final int botonSugerirRuta=0x7f0b000c;
        public static final int button1=0x7f0b0027;
        public static final int button2=0x7f0b0028;
        public static final int buttonAutoLocation=0x7f0b004f;
        public static final int buttonAutoLocationMap=0x7f0b000b;
        public static final int celdaTaxi=0x7f0b0029;
        public static final int cerrarAlert=0x7f0b0016;
        public static final int chatButton=0x7f0b003b;
        public static final int ciudadPerfil=0x7f0b0035;
        public static final int codigoServicio=0x7f0b0047;
        public static final int codigoUnidad=0x7f0b0045;
        public static final int contenedorCeldaServicio=0x7f0b0023;
        public static final int contenedorInformacionServicio=0x7f0b003f;
        public static final int contenedorObjetos=0x7f0b004c;
        public static final int contenidoEstadoNormal=0x7f0b0038;
        public static final int contenidoListaTaxis=0x7f0b005a;
        public static final int direccionServicioVista=0x7f0b0040;
        public static final int distanciaE=0x7f0b0010;
        public static final int editTextChat=0x7f0b0005;
        public static final int estadoConductorServico=0x7f0b0060;
        public static final int estadoConductorText=0x7f0b0055;
        public static final int estadoPerfil=0x7f0b0036;
        public static final int estadoTaxiListado=0x7f0b002c;
        public static final int fotoPerfil=0x7f0b0031;
        public static final int grupoPerfil=0x7f0b0037;
        public static final int hybrid=0x7f0b0000;
        public static final int imageButton1=0x7f0b002f;
        public static final int imageView1=0x7f0b0013;
        public static final int indicadorEstadoConductor=0x7f0b0054;
        public static final int indicadorEstadoGps=0x7f0b0050;
        public static final int indicadorEstadoInternet=0x7f0b0051;
        public static final int indicadorEstadoView=0x7f0b004e;
        public static final int lateralPerfil=0x7f0b0034;
        public static final int lateralTaxiListado=0x7f0b002b;
        public static final int layoutOcupadoEstadoNormal=0x7f0b003a;
        public static final int limpiarChat=0x7f0b0009;
        public static final int linearBotones=0x7f0b0024;
        public static final int linearEstado=0x7f0b004d;
        public static final int linearLayout1=0x7f0b002e;
        public static final int linearLayout3=0x7f0b005d;
        public static final int linearLayoutBotones=0x7f0b003d;
        public static final int linearMensajes=0x7f0b0018;
        public static final int listView1=0x7f0b003c;
        public static final int listViewChat=0x7f0b0007;
        public static final int listViewMensajes=0x7f0b0017;
        public static final int loaderImageVista=0x7f0b0048;
        public static final int logoUtaxiDranefen=0x7f0b0049;
        public static final int map=0x7f0b000a;
        public static final int mensajeText=0x7f0b0015;
        public static final int mensajeUserText=0x7f0b0019;
        public static final int mensajeUsuario=0x7f0b0022;
        public static final int moduloLogin=0x7f0b0056;
        public static final int moduloLoginVista=0x7f0b0039;
        public static final int motivoCancelado=0x7f0b0061;
        public static final int nombreClienteServicio=0x7f0b0043;
        public static final int nombreCompletoPerfil=0x7f0b0032;
        public static final int none=0x7f0b0001;
        public static final int normal=0x7f0b0002;
        public static final int passInicioSesion=0x7f0b0058;
        public static final int placaPerfil=0x7f0b0033;
        public static final int placaTaxiListado=0x7f0b002a;
        public static final int referenciaServicioVista=0x7f0b0041;
        public static final int satellite=0x7f0b0003;
        public static final int scrollView=0x7f0b005b;
        public static final int scrollView1=0x7f0b0025;
        public static final int sendMessage=0x7f0b0006;
        public static final int tablaTaxis=0x7f0b005c;
        public static final int tablaUltimosRecorridos=0x7f0b0011;
        public static final int terrain=0x7f0b0004;
        public static final int text1=0x7f0b0064;
        public static final int text2=0x7f0b0065;
        public static final int textView1=0x7f0b0008;
        public static final int textView2=0x7f0b0026;
        public static final int textView3=0x7f0b000f;
        public static final int tiempoE=0x7f0b000e;
        public static final int timeUserText=0x7f0b001a;
        public static final int tituloAlert=0x7f0b0014;
        public static final int tituloCodigoUnidad=0x7f0b0044;
        public static final int toast_layout_root=0x7f0b0063;
        public static final int txtClienteCeldaUltimosRecoridos=0x7f0b0020;
        public static final int txtDireccionCeldaUltimosRecoridos=0x7f0b001e;
        public static final int txtDireccionFijaCeldaUltimosRecoridos=0x7f0b001d;
        public static final int txtEstadoGps=0x7f0b0052;
        public static final int txtEstadoInternet=0x7f0b0053;
        public static final int txtFechaCeldaUltimosRecoridos=0x7f0b001c;
        public static final int txtFechaFijaCeldaUltimosRecoridos=0x7f0b001b;
        public static final int txtNombreFijaCeldaUltimosRecoridos=0x7f0b001f;
        public static final int usuarioInicioSesion=0x7f0b0057;
        public static final int vistaDerecha=0x7f0b002d;
        public static final int vistaInformacionServicio=0x7f0b003e;
        public static final int vistaInicio=0x7f0b004b;
        public static final int vistaIzquierda=0x7f0b0030;
        public static final int vistaPrincipal=0x7f0b004a;
    }
    public static final class layout {
        public static final int activity_chat=0x7f030000;
        public static final int activity_map=0x7f030001;
        public static final int activity_ultimos_recorridos=0x7f030002;
        public static final int alert_dialog_mensaje_recibido=0x7f030003;
        public static final int alert_dialog_mensajes_usuario=0x7f030004;
        public static final int background_green=0x7f030005;
        public static final int celda_chat=0x7f030006;
        public static final int celda_informacion_servicio=0x7f030007;
        public static final int celda_mensaje_usuario=0x7f030008;
        public static final int celda_servicio=0x7f030009;
        public static final int celda_taxi=0x7f03000a;
        public static final int contenido_derecha=0x7f03000b;
        public static final int contenido_izquierda=0x7f03000c;
        public static final int estado_normal=0x7f03000d;
        public static final int estado_normal_lanscape=0x7f03000e;
        public static final int informacion_servicio=0x7f03000f;
        public static final int informacion_servicio_lanscape=0x7f030010;
        public static final int loader=0x7f030011;
        public static final int loaderestados=0x7f030012;
        public static final int login=0x7f030013;
        public static final int main=0x7f030014;
        public static final int modulo_login=0x7f030015;
        public static final int ocupado=0x7f030016;
        public static final int ocupado_lanscape=0x7f030017;
        public static final int seleccion_taxi=0x7f030018;
        public static final int servicio_aceptado=0x7f030019;
        public static final int servicio_aceptado_lanscape=0x7f03001a;
        public static final int servicio_cancelado=0x7f03001b;
        public static final int servicio_en_curso=0x7f03001c;
        public static final int servicio_en_curso_lanscape=0x7f03001d;
        public static final int splash=0x7f03001e;
        public static final int toast=0x7f03001f;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
        public static final int map=0x7f0a0001;
        public static final int ultimos_recorridos=0x7f0a0002;
    }
    public static final class raw {
        public static final int failtone=0x7f050000;
        public static final int tone=0x7f050001;
    }
    public static final class string {
        public static final int Aceptar=0x7f07002b;
        public static final int Activo=0x7f070044;
        public static final int Alerta_Internet=0x7f070042;
        public static final int Aviso_Alerta_Internet=0x7f070043;
        public static final int BackPressed=0x7f070047;
        public static final int BackPressed2=0x7f07004b;
        public static final int Cancelado_Usuario=0x7f070040;
        public static final int Cerrar=0x7f07001e;
        public static final int Cerrar_Sesion=0x7f07002e;
        public static final int Cliente=0x7f070029;
        public static final int Codigo_Servicio=0x7f070033;
        public static final int Codigo_Unidad=0x7f070032;
        public static final int Contrasena=0x7f070039;
        public static final int Direccion=0x7f070028;
        public static final int Direccion_Servicio=0x7f07002f;
        public static final int Distancia_Estimada=0x7f070023;
        public static final int Enviando_Mensaje=0x7f070050;
        public static final int Error_Login=0x7f070049;
        public static final int Error_Mensaje=0x7f070052;
        public static final int Error_Ruta=0x7f07004f;
        public static final int Fecha=0x7f070027;
        public static final int Finalizar_Servicio=0x7f07003f;
        public static final int Funcion_No_Soportada=0x7f070046;
        public static final int Inactivo=0x7f070045;
        public static final int Iniciar_Sesion=0x7f070036;
        public static final int Inicio_de_Sesion=0x7f070037;
        public static final int Libre=0x7f070020;
        public static final int Mapa_Ubicacion=0x7f07003d;
        public static final int Mensaje_Enviado=0x7f070051;
        public static final int Mensaje_Internet_2=0x7f07004a;
        public static final int Mensaje_Usuario=0x7f07003b;
        public static final int Mensaje_to_Usuario=0x7f07002a;
        public static final int Mensajes_Disponibles=0x7f070026;
        public static final int Nombre_Cliente=0x7f070031;
        public static final int Notificar_Llegada=0x7f07003c;
        public static final int Ocupado=0x7f07001f;
        public static final int Otro_Aceptado=0x7f070041;
        public static final int Panel_Usuario=0x7f07002d;
        public static final int Rechazar=0x7f07002c;
        public static final int Referencia=0x7f070030;
        public static final int Ruta_Sugerida=0x7f070021;
        public static final int Servicio_Activo=0x7f070048;
        public static final int Servicio_Cancelado=0x7f07003e;
        public static final int Tiempo_Estimado=0x7f070022;
        public static final int Trazando_Ruta=0x7f07004e;
        public static final int Ultimos_Recorridos=0x7f070024;
        public static final int Usuario=0x7f070038;
        public static final int Utaxi_Mensaje=0x7f070025;
        public static final int action_settings=0x7f07001a;
        public static final int androidNotification=0x7f07004c;
        public static final int app_name=0x7f070019;
        public static final int auth_client_needs_enabling_title=0x7f070014;
        public static final int auth_client_needs_installation_title=0x7f070015;
        public static final int auth_client_needs_update_title=0x7f070016;
        public static final int auth_client_play_services_err_notification_msg=0x7f070017;
        public static final int auth_client_requested_by_msg=0x7f070018;
        public static final int auth_client_using_bad_version_title=0x7f070013;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070010;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070011;
        public static final int common_signin_button_text_long=0x7f070012;
        public static final int gps=0x7f070035;
        public static final int hello_world=0x7f07001b;
        public static final int internet=0x7f070034;
        public static final int internet_offline=0x7f07004d;
        public static final int mensajeUsuario01=0x7f070056;
        public static final int mensajeUsuario02=0x7f070057;
        public static final int mensajeUsuario03=0x7f070058;
        public static final int subtitloNotificacion=0x7f07005b;
        public static final int texto_taxi=0x7f07003a;
        public static final int title_activity_chat=0x7f070059;
        public static final int title_activity_map=0x7f07001c;
        public static final int title_activity_ultimos_recorridos=0x7f07001d;
        public static final int tituloChat=0x7f07005a;
        public static final int utaxiMensaje01=0x7f070053;
        public static final int utaxiMensaje02=0x7f070054;
        public static final int utaxiMensaje03=0x7f070055;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        /**  Atributos para una Vista de Google Maps */
        public static final int[] MapAttrs = {
            /** <attr name="mapType" />
            */
            0x7f010000, 
            /** <attr name="cameraBearing" />
            */
            0x7f010001, 
            /** <attr name="cameraTargetLat" />
            */
            0x7f010002, 
            /** <attr name="cameraTargetLng" />
            */
            0x7f010003, 
            /** <attr name="cameraTilt" />
            */
            0x7f010004, 
            /** <attr name="cameraZoom" />
            */
            0x7f010005, 
            /** <attr name="uiCompass" />
            */
            0x7f010006, 
            /** <attr name="uiRotateGestures" />
            */
            0x7f010007, 
            /** <attr name="uiScrollGestures" />
            */
            0x7f010008, 
            /** <attr name="uiTiltGestures" />
            */
            0x7f010009, 
            /** <attr name="uiZoomControls" />
            */
            0x7f01000a, 
            /** <attr name="uiZoomGestures" />
            */
            0x7f01000b, 
            /** <attr name="useViewLifecycle" />
            */
            0x7f01000c, 
            /** <attr name="zOrderOnTop" />
            */
            0x7f01000d
        };
        public static final int MapAttrs_mapType = 0;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int MapAttrs_cameraBearing = 1;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int MapAttrs_cameraTilt = 4;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int MapAttrs_cameraZoom = 5;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int MapAttrs_uiCompass = 6;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
