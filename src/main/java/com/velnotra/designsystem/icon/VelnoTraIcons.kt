package com.velnotra.designsystem.icon

/**
 * The VelnoTra icon set: line-art glyphs on a 24 unit grid, drawn by [VelnoTraIcon].
 *
 * Each glyph is a plain shape (SVG path data). Where the same glyph is called under a capitalised
 * name, that name points at the same spec.
 */
public object VelnoTraIcons {

    private val registry = mutableListOf<VelnoTraIconSpec>()

    /** Every glyph of the set once, in declaration order. */
    public val all: List<VelnoTraIconSpec> get() = registry

    private fun line(name: String, vararg paths: String) =
        VelnoTraIconSpec(name, filled = false, paths = paths.toList()).also { registry += it }

    private fun solid(name: String, vararg paths: String) =
        VelnoTraIconSpec(name, filled = true, paths = paths.toList()).also { registry += it }

    /** A circle as path data. */
    private fun o(cx: Float, cy: Float, r: Float) = "M${cx - r} ${cy}a$r $r 0 1 0 ${2 * r} 0a$r $r 0 1 0 ${-2 * r} 0"

    // Actions
    @JvmField public val check: VelnoTraIconSpec = line("check", "M5 12l5 5 9-10")
    @JvmField public val close: VelnoTraIconSpec = line("close", "M6 6l12 12M18 6L6 18")
    @JvmField public val x: VelnoTraIconSpec = line("x", "M7 7l10 10M17 7L7 17")
    @JvmField public val plus: VelnoTraIconSpec = line("plus", "M12 5v14M5 12h14")
    @JvmField public val minus: VelnoTraIconSpec = line("minus", "M5 12h14")
    @JvmField public val pencil: VelnoTraIconSpec = line("pencil", "M4 20l4-1 11-11-3-3L5 16z", "M14 7l3 3")
    @JvmField public val trash: VelnoTraIconSpec = line("trash", "M4 7h16M9 7V4h6v3M6 7l1 13h10l1-13", "M10 11v6M14 11v6")
    @JvmField public val refresh: VelnoTraIconSpec = line("refresh", "M20 11a8 8 0 0 0-14.5-4.5M4 4v4h4", "M4 13a8 8 0 0 0 14.5 4.5M20 20v-4h-4")
    @JvmField public val undo: VelnoTraIconSpec = line("undo", "M9 14L4 9l5-5", "M4 9h10a6 6 0 0 1 0 12h-3")
    @JvmField public val search: VelnoTraIconSpec = line("search", o(10.5f, 10.5f, 6.5f), "M15.5 15.5L20 20")
    @JvmField public val zoomCancel: VelnoTraIconSpec = line("zoomCancel", o(10.5f, 10.5f, 6.5f), "M15.5 15.5L20 20M8.5 8.5l4 4M12.5 8.5l-4 4")
    @JvmField public val send: VelnoTraIconSpec = line("send", "M4 12l16-8-6 16-3-7z", "M11 13l9-9")
    @JvmField public val share: VelnoTraIconSpec = line("share", "M12 3v12M8 7l4-4 4 4", "M5 12v8h14v-8")
    @JvmField public val shareNodes: VelnoTraIconSpec = line("shareNodes", o(6f, 12f, 2.5f), o(18f, 6f, 2.5f), o(18f, 18f, 2.5f), "M8.2 10.9l7.6-3.8M8.2 13.1l7.6 3.8")
    @JvmField public val copy: VelnoTraIconSpec = line("copy", "M8 8h12v12H8z", "M16 8V4H4v12h4")
    @JvmField public val link: VelnoTraIconSpec = line("link", "M10 14l4-4", "M8 11l-2 2a3.5 3.5 0 0 0 5 5l2-2", "M16 13l2-2a3.5 3.5 0 0 0-5-5l-2 2")
    @JvmField public val linkOff: VelnoTraIconSpec = line("linkOff", "M8 11l-2 2a3.5 3.5 0 0 0 5 5l2-2", "M16 13l2-2a3.5 3.5 0 0 0-5-5l-2 2", "M4 4l16 16")
    @JvmField public val externalLink: VelnoTraIconSpec = line("externalLink", "M13 5h6v6M19 5l-8 8", "M17 14v5H5V7h5")
    @JvmField public val logout: VelnoTraIconSpec = line("logout", "M14 4H5v16h9", "M10 12h10M16 8l4 4-4 4")
    @JvmField public val maximize: VelnoTraIconSpec = line("maximize", "M4 9V4h5M15 4h5v5M20 15v5h-5M9 20H4v-5")
    @JvmField public val scan: VelnoTraIconSpec = line("scan", "M4 8V4h4M16 4h4v4M20 16v4h-4M8 20H4v-4", "M4 12h16")
    @JvmField public val sliders: VelnoTraIconSpec = line("sliders", "M4 7h16M4 17h16", o(9f, 7f, 2f), o(15f, 17f, 2f))
    @JvmField public val settings: VelnoTraIconSpec = line("settings", o(12f, 12f, 3f), "M12 3v3M12 18v3M3 12h3M18 12h3M5.6 5.6l2.1 2.1M16.3 16.3l2.1 2.1M5.6 18.4l2.1-2.1M16.3 7.7l2.1-2.1")
    @JvmField public val dots: VelnoTraIconSpec = solid("dots", o(12f, 5f, 1.8f), o(12f, 12f, 1.8f), o(12f, 19f, 1.8f))
    @JvmField public val dotsHorizontal: VelnoTraIconSpec = solid("dotsHorizontal", o(5f, 12f, 1.8f), o(12f, 12f, 1.8f), o(19f, 12f, 1.8f))
    public val GripVertical: VelnoTraIconSpec = solid("gripVertical", o(9f, 6f, 1.4f), o(15f, 6f, 1.4f), o(9f, 12f, 1.4f), o(15f, 12f, 1.4f), o(9f, 18f, 1.4f), o(15f, 18f, 1.4f))
    public val Swap: VelnoTraIconSpec = line("swap", "M4 8h14l-4-4M20 16H6l4 4")
    @JvmField public val arrowsExchange: VelnoTraIconSpec = line("arrowsExchange", "M7 4v16l-3-3M17 20V4l3 3")
    public val Archive: VelnoTraIconSpec = line("archive", "M3 4h18v4H3z", "M5 8v12h14V8M10 12h4")

    // Direction
    @JvmField public val arrowLeft: VelnoTraIconSpec = line("arrowLeft", "M19 12H5M11 6l-6 6 6 6")
    @JvmField public val arrowRight: VelnoTraIconSpec = line("arrowRight", "M5 12h14M13 6l6 6-6 6")
    @JvmField public val chevron: VelnoTraIconSpec = line("chevron", "M9 6l6 6-6 6")
    @JvmField public val chevronLeft: VelnoTraIconSpec = line("chevronLeft", "M15 6l-6 6 6 6")
    @JvmField public val chevronDown: VelnoTraIconSpec = line("chevronDown", "M6 9l6 6 6-6")
    @JvmField public val chevronUp: VelnoTraIconSpec = line("chevronUp", "M6 15l6-6 6 6")

    // Status
    @JvmField public val alert: VelnoTraIconSpec = line("alert", "M12 4L3 20h18z", "M12 10v4M12 17v.5")
    @JvmField public val info: VelnoTraIconSpec = line("info", o(12f, 12f, 9f), "M12 11v6M12 7.5v.5")
    public val Help: VelnoTraIconSpec = line("help", o(12f, 12f, 9f), "M9.5 9.5a2.5 2.5 0 1 1 3.5 2.3c-.7.3-1 .9-1 1.7M12 17v.5")
    @JvmField public val circleCheck: VelnoTraIconSpec = line("circleCheck", o(12f, 12f, 9f), "M8 12l3 3 5-6")
    @JvmField public val listCheck: VelnoTraIconSpec = line("listCheck", "M4 6l1.5 1.5L8 5M4 12l1.5 1.5L8 11M4 18l1.5 1.5L8 17", "M11 6h9M11 12h9M11 18h9")
    @JvmField public val shield: VelnoTraIconSpec = line("shield", "M12 3l8 3v6c0 5-3.5 8-8 9-4.5-1-8-4-8-9V6z")
    @JvmField public val lock: VelnoTraIconSpec = line("lock", "M5 11h14v10H5z", "M8 11V7a4 4 0 0 1 8 0v4")
    @JvmField public val wifiOff: VelnoTraIconSpec = line("wifiOff", "M3 3l18 18", "M5 9a11 11 0 0 1 4-2M19 9a11 11 0 0 0-6-2.5M8 13a6 6 0 0 1 5-1.5M12 18v.5")
    @JvmField public val bolt: VelnoTraIconSpec = line("bolt", "M13 3L5 14h6l-1 7 8-11h-6z")
    @JvmField public val sparkles: VelnoTraIconSpec = line("sparkles", "M10 4l1.5 4.5L16 10l-4.5 1.5L10 16l-1.5-4.5L4 10l4.5-1.5z", "M18 14l.8 2.2L21 17l-2.2.8L18 20l-.8-2.2L15 17l2.2-.8z")
    @JvmField public val crown: VelnoTraIconSpec = line("crown", "M4 18h16M4 18L3 7l5 4 4-6 4 6 5-4-1 11")
    @JvmField public val bell: VelnoTraIconSpec = line("bell", "M6 16V11a6 6 0 0 1 12 0v5l2 2H4z", "M10 20a2 2 0 0 0 4 0")
    @JvmField public val history: VelnoTraIconSpec = line("history", "M4 12a8 8 0 1 0 2.5-5.8M4 4v4h4", "M12 8v4l3 2")
    @JvmField public val clock: VelnoTraIconSpec = line("clock", o(12f, 12f, 9f), "M12 7v5l3 2")
    @JvmField public val eye: VelnoTraIconSpec = line("eye", "M2 12s4-7 10-7 10 7 10 7-4 7-10 7S2 12 2 12z", o(12f, 12f, 3f))
    @JvmField public val heart: VelnoTraIconSpec = line("heart", "M12 20S3 14.5 3 8.5A4.5 4.5 0 0 1 12 6a4.5 4.5 0 0 1 9 2.5C21 14.5 12 20 12 20z")
    @JvmField public val heartFilled: VelnoTraIconSpec = solid("heartFilled", "M12 20S3 14.5 3 8.5A4.5 4.5 0 0 1 12 6a4.5 4.5 0 0 1 9 2.5C21 14.5 12 20 12 20z")
    @JvmField public val playFilled: VelnoTraIconSpec = solid("playFilled", "M7 4l13 8-13 8z")
    @JvmField public val pauseFilled: VelnoTraIconSpec = solid("pauseFilled", "M6 4h4v16H6zM14 4h4v16h-4z")
    @JvmField public val saved: VelnoTraIconSpec = line("saved", "M6 3h12v18l-6-4-6 4z")

    // People
    @JvmField public val user: VelnoTraIconSpec = line("user", o(12f, 8f, 4f), "M4 21a8 8 0 0 1 16 0")
    @JvmField public val person: VelnoTraIconSpec = line("person", o(12f, 7f, 3f), "M7 21v-6a5 5 0 0 1 10 0v6")
    @JvmField public val users: VelnoTraIconSpec = line("users", o(9f, 8f, 3.5f), "M2 20a7 7 0 0 1 14 0", "M16 4.5a3.5 3.5 0 0 1 0 7M18 14a7 7 0 0 1 4 6")
    @JvmField public val userPlus: VelnoTraIconSpec = line("userPlus", o(10f, 8f, 4f), "M3 21a7 7 0 0 1 14 0", "M19 8v6M16 11h6")
    @JvmField public val userMinus: VelnoTraIconSpec = line("userMinus", o(10f, 8f, 4f), "M3 21a7 7 0 0 1 14 0", "M16 11h6")
    @JvmField public val sharedPerson: VelnoTraIconSpec = line("sharedPerson", o(9f, 8f, 3.5f), "M3 20a6 6 0 0 1 12 0", "M15 8h6M18 5l3 3-3 3")
    @JvmField public val moodKid: VelnoTraIconSpec = line("moodKid", o(12f, 12f, 9f), "M9 15a4 4 0 0 0 6 0M9 10v.5M15 10v.5M12 3a2 2 0 0 0 2 2")
    @JvmField public val smilePlus: VelnoTraIconSpec = line("smilePlus", "M20 12a8 8 0 1 1-8-8", "M8.5 14a4 4 0 0 0 7 0M9 10v.5M15 10v.5M19 2v6M16 5h6")
    @JvmField public val yum: VelnoTraIconSpec = line("yum", o(12f, 12f, 9f), "M8 14a4 4 0 0 0 8 0M14 16c0 1.5 2 1.5 2 0M9 10v.5M15 10v.5")
    @JvmField public val addressBook: VelnoTraIconSpec = line("addressBook", "M6 3h13v18H6z", "M4 7h4M4 12h4M4 17h4", o(12.5f, 10f, 2.5f), "M9 17a3.5 3.5 0 0 1 7 0")

    // Talk and media
    @JvmField public val mail: VelnoTraIconSpec = line("mail", "M3 5h18v14H3z", "M3 6l9 7 9-7")
    @JvmField public val mailCheck: VelnoTraIconSpec = line("mailCheck", "M13 19H3V5h18v7", "M3 6l9 7 9-7M15 18l2 2 4-4")
    @JvmField public val message: VelnoTraIconSpec = line("message", "M4 4h16v12H9l-5 4z")
    @JvmField public val phone: VelnoTraIconSpec = line("phone", "M7 2h10v20H7z", "M11 18h2")
    @JvmField public val mic: VelnoTraIconSpec = line("mic", "M9 3h6v10H9z", "M5 11a7 7 0 0 0 14 0M12 18v3")
    @JvmField public val camera: VelnoTraIconSpec = line("camera", "M3 7h4l2-3h6l2 3h4v13H3z", o(12f, 13f, 4f))
    @JvmField public val image: VelnoTraIconSpec = line("image", "M3 4h18v16H3z", "M3 16l5-5 5 5 3-3 5 5", o(15.5f, 8.5f, 1.5f))
    @JvmField public val video: VelnoTraIconSpec = line("video", "M3 6h13v12H3z", "M16 10l5-3v10l-5-3")
    @JvmField public val note: VelnoTraIconSpec = line("note", "M5 3h10l4 4v14H5z", "M9 11h6M9 15h6")
    @JvmField public val fileText: VelnoTraIconSpec = line("fileText", "M6 3h8l5 5v13H6z", "M14 3v5h5M9 13h7M9 17h7")
    @JvmField public val clipboard: VelnoTraIconSpec = line("clipboard", "M9 4h6v3H9z", "M9 5H5v16h14V5h-4")
    @JvmField public val book: VelnoTraIconSpec = line("book", "M4 4h7a1 1 0 0 1 1 1v15a2 2 0 0 0-2-2H4z", "M20 4h-7a1 1 0 0 0-1 1v15a2 2 0 0 1 2-2h6z")
    @JvmField public val qrcode: VelnoTraIconSpec = line("qrcode", "M4 4h6v6H4zM14 4h6v6h-6zM4 14h6v6H4z", "M14 14h2v2h-2zM18 18h2v2h-2zM14 18h2M18 14h2")
    @JvmField public val language: VelnoTraIconSpec = line("language", "M4 5h8M8 3v2M10 5c0 4-3 7-6 8M6 9c1 2 3 3 5 4", "M12 21l4-9 4 9M13.5 18h5")
    @JvmField public val world: VelnoTraIconSpec = line("world", o(12f, 12f, 9f), "M3 12h18M12 3c3 3 3 15 0 18M12 3c-3 3-3 15 0 18")
    @JvmField public val compass: VelnoTraIconSpec = line("compass", o(12f, 12f, 9f), "M15.5 8.5l-2 5-5 2 2-5z")
    @JvmField public val home: VelnoTraIconSpec = line("home", "M3 11l9-8 9 8", "M5 10v10h14V10", "M10 20v-6h4v6")
    @JvmField public val calendarDots: VelnoTraIconSpec = line("calendarDots", "M4 5h16v15H4z", "M4 9h16M8 3v4M16 3v4M8 13v.5M12 13v.5M16 13v.5M8 17v.5M12 17v.5")
    public val Calendar: VelnoTraIconSpec = line("calendar", "M4 5h16v15H4z", "M4 9h16M8 3v4M16 3v4")
    @JvmField public val sun: VelnoTraIconSpec = line("sun", o(12f, 12f, 4f), "M12 2v2M12 20v2M2 12h2M20 12h2M4.9 4.9l1.4 1.4M17.7 17.7l1.4 1.4M4.9 19.1l1.4-1.4M17.7 6.3l1.4-1.4")
    public val Sunrise: VelnoTraIconSpec = line("sunrise", "M7 17a5 5 0 0 1 10 0M3 17h18M5 20h14M12 4v5M9 7l3-3 3 3M4.5 11l1.5 1.5M19.5 11L18 12.5")
    public val Moon: VelnoTraIconSpec = line("moon", "M20 14A8 8 0 0 1 10 4a8 8 0 1 0 10 10z")
    @JvmField public val bulb: VelnoTraIconSpec = line("bulb", "M9 17h6M10 21h4", "M9 17v-2a6 6 0 1 1 6 0v2")

    // Brands: plain letter marks in a shape, no artwork
    @JvmField public val brandGoogle: VelnoTraIconSpec = line("brandGoogle", "M20 12a8 8 0 1 1-2.3-5.7", "M20 12h-7")
    @JvmField public val googleMark: VelnoTraIconSpec = solid("googleMark", o(12f, 12f, 9f))
    @JvmField public val appleMark: VelnoTraIconSpec = solid("appleMark", "M12 7c2-2 7-1 7 5s-4 9-7 8c-3 1-7-2-7-8s5-7 7-5z", "M12 6c0-2 1-3 3-4")
    @JvmField public val brandYoutube: VelnoTraIconSpec = line("brandYoutube", "M3 7a3 3 0 0 1 3-3h12a3 3 0 0 1 3 3v10a3 3 0 0 1-3 3H6a3 3 0 0 1-3-3z", "M10 9l5 3-5 3z")
    public val BrandInstagram: VelnoTraIconSpec = line("brandInstagram", "M4 8a4 4 0 0 1 4-4h8a4 4 0 0 1 4 4v8a4 4 0 0 1-4 4H8a4 4 0 0 1-4-4z", o(12f, 12f, 3.5f), "M17 7v.5")
    public val BrandFacebook: VelnoTraIconSpec = line("brandFacebook", "M14 21v-8h3l.5-3H14V8a1.5 1.5 0 0 1 1.5-1.5H18V3.5h-3A4 4 0 0 0 11 7.5V10H8v3h3v8")
    public val BrandTiktok: VelnoTraIconSpec = line("brandTiktok", "M13 3v12a3.5 3.5 0 1 1-3.5-3.5", "M13 3a5 5 0 0 0 5 5")

    // Kitchen
    @JvmField public val utensils: VelnoTraIconSpec = line("utensils", "M6 3v8a2 2 0 0 0 4 0V3M8 3v18", "M17 21V3c-2 1-3 4-3 8h3")
    public val UtensilsCrossed: VelnoTraIconSpec = line("utensilsCrossed", "M4 4l16 16M20 4L4 20", "M4 4l3 3M20 4l-3 3")
    @JvmField public val fork: VelnoTraIconSpec = line("fork", "M8 3v6a4 4 0 0 0 8 0V3M12 3v18")
    @JvmField public val forkSpoon: VelnoTraIconSpec = line("forkSpoon", "M5 3v5a2.5 2.5 0 0 0 5 0V3M7.5 3v18", o(16.5f, 7f, 3f), "M16.5 10v11")
    public val Cook: VelnoTraIconSpec = line("cook", "M6 13a4 4 0 0 1 2-7.5 4 4 0 0 1 8 0 4 4 0 0 1 2 7.5V20H6z", "M6 17h12")
    public val Meal: VelnoTraIconSpec = line("meal", "M3 14h18", "M5 14a7 7 0 0 1 14 0M12 5v2M5 18h14")
    @JvmField public val bowl: VelnoTraIconSpec = line("bowl", "M3 11h18a9 9 0 0 1-18 0z", "M9 20h6")
    @JvmField public val bowlChopsticks: VelnoTraIconSpec = line("bowlChopsticks", "M3 12h18a9 9 0 0 1-18 0z", "M13 10L19 3M16 10l5-6")
    @JvmField public val soup: VelnoTraIconSpec = line("soup", "M3 12h18a9 9 0 0 1-18 0z", "M9 4c-1 2 1 3 0 5M14 4c-1 2 1 3 0 5")
    @JvmField public val salad: VelnoTraIconSpec = line("salad", "M3 12h18a9 9 0 0 1-18 0z", "M8 12a4 4 0 0 1 4-5M12 12a4 4 0 0 1 6-4")
    @JvmField public val basket: VelnoTraIconSpec = line("basket", "M3 9h18l-2 11H5z", "M8 9l4-6 4 6M9 13v4M15 13v4")
    @JvmField public val bottle: VelnoTraIconSpec = line("bottle", "M10 2h4v4l2 3v13H8V9l2-3z", "M8 13h8")
    @JvmField public val coffee: VelnoTraIconSpec = line("coffee", "M4 9h13v6a5 5 0 0 1-5 5H9a5 5 0 0 1-5-5z", "M17 11h2a2 2 0 0 1 0 4h-2M8 3v3M12 3v3")
    @JvmField public val flame: VelnoTraIconSpec = line("flame", "M12 21a6 6 0 0 0 6-6c0-5-6-8-6-12-2 3-6 6-6 12a6 6 0 0 0 6 6z")
    @JvmField public val fire: VelnoTraIconSpec = line("fire", "M12 21a7 7 0 0 0 7-7c0-4-3-6-4-9-1 2-2 3-3 3 0-2-1-4-2-5-1 4-5 7-5 11a7 7 0 0 0 7 7z")
    @JvmField public val droplet: VelnoTraIconSpec = line("droplet", "M12 3s6 7 6 11a6 6 0 0 1-12 0c0-4 6-11 6-11z")
    @JvmField public val salt: VelnoTraIconSpec = line("salt", "M8 9h8v12H8z", "M9 9l1-6h4l1 6M11 5v.5M13 5v.5")
    @JvmField public val pepper: VelnoTraIconSpec = line("pepper", "M12 7c5 0 7 4 5 9s-7 6-10 5c3-2 1-7 5-14z", "M12 7c0-2 1-3 3-4")
    @JvmField public val grain: VelnoTraIconSpec = line("grain", "M12 21V8", "M12 12c-3 0-4-2-4-4 3 0 4 2 4 4zM12 12c3 0 4-2 4-4-3 0-4 2-4 4zM12 17c-3 0-4-2-4-4 3 0 4 2 4 4zM12 17c3 0 4-2 4-4-3 0-4 2-4 4zM12 7c-1-1-1-3 0-4 1 1 1 3 0 4z")
    @JvmField public val leaf: VelnoTraIconSpec = line("leaf", "M5 19C5 9 11 4 20 4c0 9-5 15-15 15z", "M5 19l9-9")
    @JvmField public val seedling: VelnoTraIconSpec = line("seedling", "M12 21v-9", "M12 12C12 8 9 6 5 6c0 4 3 6 7 6zM12 10c0-3 2-5 6-5 0 3-2 5-6 5z")
    @JvmField public val plant: VelnoTraIconSpec = line("plant", "M7 15h10l-1 6H8z", "M12 15V8M12 10c-3 0-5-2-5-5 3 0 5 2 5 5zM12 8c0-3 2-5 5-5 0 3-2 5-5 5z")
    @JvmField public val carrot: VelnoTraIconSpec = line("carrot", "M4 20l11-11a3 3 0 0 0-4-4z", "M15 9l4-2M15 9l-1-5M15 9l5 1")
    @JvmField public val apple: VelnoTraIconSpec = line("apple", "M12 8c2-2 7-1 7 5s-4 8-7 7c-3 1-7-1-7-7s5-7 7-5z", "M12 8c0-2 1-4 3-5")
    @JvmField public val cherry: VelnoTraIconSpec = line("cherry", o(7f, 17f, 3.5f), o(17f, 17f, 3.5f), "M7 13.5C8 9 12 5 16 3M17 13.5c0-4-1-8-1-10.5")
    @JvmField public val lemon: VelnoTraIconSpec = line("lemon", "M5 12c0-5 4-8 7-8s7 3 7 8-4 8-7 8-7-3-7-8z", "M3 12h2M19 12h2")
    @JvmField public val mushroom: VelnoTraIconSpec = line("mushroom", "M3 12a9 8 0 0 1 18 0z", "M9 12v8h6v-8")
    @JvmField public val egg: VelnoTraIconSpec = line("egg", "M12 3c4 0 7 7 7 11a7 7 0 0 1-14 0c0-4 3-11 7-11z")
    @JvmField public val milk: VelnoTraIconSpec = line("milk", "M8 3h8v3l2 3v12H6V9l2-3z", "M6 12h12")
    @JvmField public val cheese: VelnoTraIconSpec = line("cheese", "M3 17V11l14-6 4 6v6z", "M3 11h18", o(9f, 14.5f, 1f), o(15f, 14f, 1.2f))
    @JvmField public val meat: VelnoTraIconSpec = line("meat", "M14 4a6 6 0 0 1 6 6c0 5-7 7-10 6L6 20l-2-2 4-4c-1-3 1-10 6-10z", o(14f, 10f, 2f))
    @JvmField public val fish: VelnoTraIconSpec = line("fish", "M3 12c3-4 7-6 11-6s7 3 7 6-3 6-7 6-8-2-11-6z", "M3 12l-1-4M3 12l-1 4M16 10v.5")
    @JvmField public val nut: VelnoTraIconSpec = line("nut", "M12 3c5 0 8 4 8 9s-3 9-8 9-8-4-8-9 3-9 8-9z", "M8 8c2 2 6 2 8 0")
    @JvmField public val bread: VelnoTraIconSpec = line("bread", "M5 10a4 4 0 0 1 0-6h14a4 4 0 0 1 0 6v10H5z")
    @JvmField public val pizza: VelnoTraIconSpec = line("pizza", "M12 21L3 6a14 14 0 0 1 18 0z", "M5 9a10 10 0 0 1 14 0", o(11f, 12f, 1f), o(13f, 16f, 1f))
    @JvmField public val burger: VelnoTraIconSpec = line("burger", "M4 10a8 6 0 0 1 16 0z", "M3 14h18M5 18h14a1 1 0 0 0 1-1H4a1 1 0 0 0 1 1z")
    @JvmField public val cookie: VelnoTraIconSpec = line("cookie", o(12f, 12f, 9f), "M9 9v.5M15 10v.5M10 15v.5M15 15v.5")
    @JvmField public val candy: VelnoTraIconSpec = line("candy", o(12f, 12f, 4f), "M8.5 9.5L4 8l1 4-1 4 4.5-1.5M15.5 9.5L20 8l-1 4 1 4-4.5-1.5")
    @JvmField public val pieceCake: VelnoTraIconSpec = line("pieceCake", "M3 20V12l15-6 3 6v8z", "M3 12h18M3 16h18")

    // The same glyphs under the capitalised names some callers use
    public val Alert: VelnoTraIconSpec get() = alert
    public val ArrowLeft: VelnoTraIconSpec get() = arrowLeft
    public val ArrowRight: VelnoTraIconSpec get() = arrowRight
    public val Basket: VelnoTraIconSpec get() = basket
    public val Bell: VelnoTraIconSpec get() = bell
    public val Book: VelnoTraIconSpec get() = book
    public val Bowl: VelnoTraIconSpec get() = bowl
    public val BrandYoutube: VelnoTraIconSpec get() = brandYoutube
    public val Bulb: VelnoTraIconSpec get() = bulb
    public val CalendarDots: VelnoTraIconSpec get() = calendarDots
    public val Camera: VelnoTraIconSpec get() = camera
    public val Check: VelnoTraIconSpec get() = check
    public val Chevron: VelnoTraIconSpec get() = chevron
    public val ChevronDown: VelnoTraIconSpec get() = chevronDown
    public val ChevronLeft: VelnoTraIconSpec get() = chevronLeft
    public val ChevronUp: VelnoTraIconSpec get() = chevronUp
    public val Clock: VelnoTraIconSpec get() = clock
    public val Close: VelnoTraIconSpec get() = close
    public val Coffee: VelnoTraIconSpec get() = coffee
    public val Compass: VelnoTraIconSpec get() = compass
    public val Copy: VelnoTraIconSpec get() = copy
    public val Crown: VelnoTraIconSpec get() = crown
    public val Dots: VelnoTraIconSpec get() = dots
    public val DotsHorizontal: VelnoTraIconSpec get() = dotsHorizontal
    public val ExternalLink: VelnoTraIconSpec get() = externalLink
    public val Eye: VelnoTraIconSpec get() = eye
    public val ForkSpoon: VelnoTraIconSpec get() = forkSpoon
    public val Heart: VelnoTraIconSpec get() = heart
    public val HeartFilled: VelnoTraIconSpec get() = heartFilled
    public val Home: VelnoTraIconSpec get() = home
    public val Image: VelnoTraIconSpec get() = image
    public val Info: VelnoTraIconSpec get() = info
    public val Language: VelnoTraIconSpec get() = language
    public val Logout: VelnoTraIconSpec get() = logout
    public val Mail: VelnoTraIconSpec get() = mail
    public val Maximize: VelnoTraIconSpec get() = maximize
    public val Message: VelnoTraIconSpec get() = message
    public val Mic: VelnoTraIconSpec get() = mic
    public val Pencil: VelnoTraIconSpec get() = pencil
    public val Phone: VelnoTraIconSpec get() = phone
    public val PlayFilled: VelnoTraIconSpec get() = playFilled
    public val Plus: VelnoTraIconSpec get() = plus
    public val Refresh: VelnoTraIconSpec get() = refresh
    public val Search: VelnoTraIconSpec get() = search
    public val Send: VelnoTraIconSpec get() = send
    public val Sliders: VelnoTraIconSpec get() = sliders
    public val SmilePlus: VelnoTraIconSpec get() = smilePlus
    public val Sparkles: VelnoTraIconSpec get() = sparkles
    public val Sun: VelnoTraIconSpec get() = sun
    public val Trash: VelnoTraIconSpec get() = trash
    public val User: VelnoTraIconSpec get() = user
    public val UserPlus: VelnoTraIconSpec get() = userPlus
    public val Users: VelnoTraIconSpec get() = users
    public val WifiOff: VelnoTraIconSpec get() = wifiOff
    public val X: VelnoTraIconSpec get() = x
    public val Globe: VelnoTraIconSpec get() = world
    public val Bag: VelnoTraIconSpec get() = basket
}

/** The icon set under the name the grocery screen uses. */
public typealias AppIcons = VelnoTraIcons
