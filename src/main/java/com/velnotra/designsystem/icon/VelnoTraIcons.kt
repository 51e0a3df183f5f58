/*
 * Builds the icon set as one object whose initialisation creates every spec. Each glyph is made by
 * solid, which wraps a name and one of eight shared path strings in a filled VelnoTraIconSpec and
 * appends it to registry. As a result, all lists the glyphs in the order their vals are declared.
 * Several capitalised vals, such as GripVertical or Calendar, are real entries of their own with
 * no lowercase field. The getters at the end only reread existing fields.
 */
package com.velnotra.designsystem.icon

/**
 * The VelnoTra icon set, drawn by [VelnoTraIcon]: placeholders, one plain solid shape each (SVG path data
 * on a 24 unit grid) with no likeness of what it stands for; glyphs that stand side by side differ. Where
 * the same glyph is called under two names (a capitalised one, or close and x), the names share one spec.
 */
public object VelnoTraIcons {

    /**
     * Must be declared before the first solid call. Property initialisers run top to bottom and
     * solid appends to this list, so a glyph declared above it would find it unassigned. all
     * returns this same list, not a copy; reading all first runs the whole initialiser, so the
     * list is already complete.
     */
    private val registry = mutableListOf<VelnoTraIconSpec>()

    /** Every glyph of the set once, in declaration order. */
    public val all: List<VelnoTraIconSpec> get() = registry

    /**
     * solid is the only way specs are made here, so every spec in the set is filled and each call
     * adds exactly one registry entry; the name string is stored as written, in lowercase even for
     * capitalised vals.
     */
    private fun solid(name: String, vararg paths: String) =
        VelnoTraIconSpec(name, filled = true, paths = paths.toList()).also { registry += it }

    /**
     * These eight paths are the only geometry in the set; each glyph takes exactly one of them, so
     * many glyphs have identical paths and differ only by name.
     */
    private val circle = "M4 12a8 8 0 1 0 16 0a8 8 0 1 0-16 0z"
    private val square = "M5 5h14v14H5z"
    private val rounded = "M8 4h8a4 4 0 0 1 4 4v8a4 4 0 0 1-4 4H8a4 4 0 0 1-4-4V8a4 4 0 0 1 4-4z"
    private val triangle = "M12 3l9 17H3z"
    private val triangleDown = "M3 4h18l-9 17z"
    private val diamond = "M12 2l10 10-10 10L2 12z"
    private val wideBar = "M2 7h20v10H2z"
    private val tallBar = "M7 2h10v20H7z"

    // Actions
    @JvmField public val check: VelnoTraIconSpec = solid("check", triangle)
    @JvmField public val close: VelnoTraIconSpec = solid("close", wideBar)
    /**
     * x is a second field holding close's instance; it never calls solid, so all lists this glyph
     * once, under the name close.
     */
    @JvmField public val x: VelnoTraIconSpec = close
    @JvmField public val plus: VelnoTraIconSpec = solid("plus", circle)
    @JvmField public val minus: VelnoTraIconSpec = solid("minus", rounded)
    @JvmField public val pencil: VelnoTraIconSpec = solid("pencil", rounded)
    @JvmField public val trash: VelnoTraIconSpec = solid("trash", diamond)
    @JvmField public val refresh: VelnoTraIconSpec = solid("refresh", triangle)
    @JvmField public val undo: VelnoTraIconSpec = solid("undo", square)
    @JvmField public val search: VelnoTraIconSpec = solid("search", rounded)
    @JvmField public val zoomCancel: VelnoTraIconSpec = solid("zoomCancel", circle)
    @JvmField public val send: VelnoTraIconSpec = solid("send", tallBar)
    @JvmField public val share: VelnoTraIconSpec = solid("share", triangle)
    @JvmField public val shareNodes: VelnoTraIconSpec = solid("shareNodes", square)
    @JvmField public val copy: VelnoTraIconSpec = solid("copy", diamond)
    @JvmField public val link: VelnoTraIconSpec = solid("link", triangleDown)
    @JvmField public val linkOff: VelnoTraIconSpec = solid("linkOff", tallBar)
    @JvmField public val externalLink: VelnoTraIconSpec = solid("externalLink", circle)
    @JvmField public val logout: VelnoTraIconSpec = solid("logout", diamond)
    @JvmField public val maximize: VelnoTraIconSpec = solid("maximize", tallBar)
    @JvmField public val scan: VelnoTraIconSpec = solid("scan", tallBar)
    @JvmField public val sliders: VelnoTraIconSpec = solid("sliders", square)
    @JvmField public val settings: VelnoTraIconSpec = solid("settings", diamond)
    @JvmField public val dots: VelnoTraIconSpec = solid("dots", circle)
    @JvmField public val dotsHorizontal: VelnoTraIconSpec = solid("dotsHorizontal", square)
    public val GripVertical: VelnoTraIconSpec = solid("gripVertical", rounded)
    public val Swap: VelnoTraIconSpec = solid("swap", triangleDown)
    @JvmField public val arrowsExchange: VelnoTraIconSpec = solid("arrowsExchange", square)
    public val Archive: VelnoTraIconSpec = solid("archive", diamond)

    // Direction
    @JvmField public val arrowLeft: VelnoTraIconSpec = solid("arrowLeft", triangleDown)
    @JvmField public val arrowRight: VelnoTraIconSpec = solid("arrowRight", triangle)
    @JvmField public val chevron: VelnoTraIconSpec = solid("chevron", tallBar)
    /**
     * arrowLeft and chevronLeft are two separate entries built from the same triangleDown path.
     */
    @JvmField public val chevronLeft: VelnoTraIconSpec = solid("chevronLeft", triangleDown)
    @JvmField public val chevronDown: VelnoTraIconSpec = solid("chevronDown", circle)
    @JvmField public val chevronUp: VelnoTraIconSpec = solid("chevronUp", diamond)

    // Status
    @JvmField public val alert: VelnoTraIconSpec = solid("alert", square)
    @JvmField public val info: VelnoTraIconSpec = solid("info", rounded)
    /**
     * Help is its own entry, registered as help, and there is no lowercase help field.
     */
    public val Help: VelnoTraIconSpec = solid("help", square)
    @JvmField public val circleCheck: VelnoTraIconSpec = solid("circleCheck", triangle)
    @JvmField public val listCheck: VelnoTraIconSpec = solid("listCheck", diamond)
    @JvmField public val shield: VelnoTraIconSpec = solid("shield", diamond)
    @JvmField public val lock: VelnoTraIconSpec = solid("lock", tallBar)
    @JvmField public val wifiOff: VelnoTraIconSpec = solid("wifiOff", triangle)
    @JvmField public val bolt: VelnoTraIconSpec = solid("bolt", triangleDown)
    @JvmField public val sparkles: VelnoTraIconSpec = solid("sparkles", rounded)
    @JvmField public val crown: VelnoTraIconSpec = solid("crown", wideBar)
    @JvmField public val bell: VelnoTraIconSpec = solid("bell", tallBar)
    @JvmField public val history: VelnoTraIconSpec = solid("history", wideBar)
    @JvmField public val clock: VelnoTraIconSpec = solid("clock", triangle)
    @JvmField public val eye: VelnoTraIconSpec = solid("eye", rounded)
    @JvmField public val heart: VelnoTraIconSpec = solid("heart", square)
    /**
     * heart and heartFilled are separate entries on different shapes, square and tallBar, so
     * nothing ties the pair together.
     */
    @JvmField public val heartFilled: VelnoTraIconSpec = solid("heartFilled", tallBar)
    @JvmField public val playFilled: VelnoTraIconSpec = solid("playFilled", wideBar)
    @JvmField public val pauseFilled: VelnoTraIconSpec = solid("pauseFilled", circle)
    @JvmField public val saved: VelnoTraIconSpec = solid("saved", rounded)

    // People
    @JvmField public val user: VelnoTraIconSpec = solid("user", rounded)
    @JvmField public val person: VelnoTraIconSpec = solid("person", diamond)
    @JvmField public val users: VelnoTraIconSpec = solid("users", wideBar)
    @JvmField public val userPlus: VelnoTraIconSpec = solid("userPlus", circle)
    @JvmField public val userMinus: VelnoTraIconSpec = solid("userMinus", square)
    @JvmField public val sharedPerson: VelnoTraIconSpec = solid("sharedPerson", wideBar)
    @JvmField public val moodKid: VelnoTraIconSpec = solid("moodKid", tallBar)
    @JvmField public val smilePlus: VelnoTraIconSpec = solid("smilePlus", triangle)
    @JvmField public val yum: VelnoTraIconSpec = solid("yum", circle)
    @JvmField public val addressBook: VelnoTraIconSpec = solid("addressBook", triangleDown)

    // Talk and media
    @JvmField public val mail: VelnoTraIconSpec = solid("mail", triangleDown)
    @JvmField public val mailCheck: VelnoTraIconSpec = solid("mailCheck", rounded)
    @JvmField public val message: VelnoTraIconSpec = solid("message", triangleDown)
    @JvmField public val phone: VelnoTraIconSpec = solid("phone", square)
    @JvmField public val mic: VelnoTraIconSpec = solid("mic", wideBar)
    @JvmField public val camera: VelnoTraIconSpec = solid("camera", circle)
    @JvmField public val image: VelnoTraIconSpec = solid("image", triangleDown)
    @JvmField public val video: VelnoTraIconSpec = solid("video", triangleDown)
    @JvmField public val note: VelnoTraIconSpec = solid("note", wideBar)
    @JvmField public val fileText: VelnoTraIconSpec = solid("fileText", wideBar)
    @JvmField public val clipboard: VelnoTraIconSpec = solid("clipboard", triangle)
    @JvmField public val book: VelnoTraIconSpec = solid("book", tallBar)
    @JvmField public val qrcode: VelnoTraIconSpec = solid("qrcode", tallBar)
    @JvmField public val language: VelnoTraIconSpec = solid("language", diamond)
    @JvmField public val world: VelnoTraIconSpec = solid("world", tallBar)
    @JvmField public val compass: VelnoTraIconSpec = solid("compass", wideBar)
    @JvmField public val home: VelnoTraIconSpec = solid("home", circle)
    @JvmField public val calendarDots: VelnoTraIconSpec = solid("calendarDots", diamond)
    /**
     * Calendar is its own entry on circle, while the CalendarDots getter further down reads
     * calendarDots, a different spec on diamond.
     */
    public val Calendar: VelnoTraIconSpec = solid("calendar", circle)
    @JvmField public val sun: VelnoTraIconSpec = solid("sun", triangle)
    public val Sunrise: VelnoTraIconSpec = solid("sunrise", rounded)
    public val Moon: VelnoTraIconSpec = solid("moon", triangleDown)
    @JvmField public val bulb: VelnoTraIconSpec = solid("bulb", triangle)

    // Brands
    @JvmField public val brandGoogle: VelnoTraIconSpec = solid("brandGoogle", triangle)
    /**
     * brandGoogle and googleMark are two separate entries on different shapes.
     */
    @JvmField public val googleMark: VelnoTraIconSpec = solid("googleMark", triangleDown)
    @JvmField public val appleMark: VelnoTraIconSpec = solid("appleMark", circle)
    @JvmField public val brandYoutube: VelnoTraIconSpec = solid("brandYoutube", diamond)
    /**
     * BrandInstagram, BrandFacebook and BrandTiktok are entries of their own with no lowercase
     * field, unlike BrandYoutube further down, which is a getter over brandYoutube.
     */
    public val BrandInstagram: VelnoTraIconSpec = solid("brandInstagram", square)
    public val BrandFacebook: VelnoTraIconSpec = solid("brandFacebook", circle)
    public val BrandTiktok: VelnoTraIconSpec = solid("brandTiktok", wideBar)

    // Kitchen
    @JvmField public val utensils: VelnoTraIconSpec = solid("utensils", triangle)
    /**
     * UtensilsCrossed, Cook and Meal are entries of their own next to the lowercase kitchen
     * glyphs.
     */
    public val UtensilsCrossed: VelnoTraIconSpec = solid("utensilsCrossed", square)
    @JvmField public val forkSpoon: VelnoTraIconSpec = solid("forkSpoon", triangleDown)
    public val Cook: VelnoTraIconSpec = solid("cook", wideBar)
    public val Meal: VelnoTraIconSpec = solid("meal", diamond)
    @JvmField public val bowl: VelnoTraIconSpec = solid("bowl", circle)
    @JvmField public val bowlChopsticks: VelnoTraIconSpec = solid("bowlChopsticks", triangle)
    @JvmField public val soup: VelnoTraIconSpec = solid("soup", wideBar)
    @JvmField public val salad: VelnoTraIconSpec = solid("salad", rounded)
    @JvmField public val basket: VelnoTraIconSpec = solid("basket", triangle)
    @JvmField public val bottle: VelnoTraIconSpec = solid("bottle", triangleDown)
    @JvmField public val coffee: VelnoTraIconSpec = solid("coffee", tallBar)
    @JvmField public val flame: VelnoTraIconSpec = solid("flame", tallBar)
    /**
     * flame and fire are two separate entries on different shapes.
     */
    @JvmField public val fire: VelnoTraIconSpec = solid("fire", circle)
    @JvmField public val droplet: VelnoTraIconSpec = solid("droplet", square)
    @JvmField public val salt: VelnoTraIconSpec = solid("salt", triangleDown)
    /**
     * salt and pepper are two entries on the same triangleDown path, told apart only by name.
     */
    @JvmField public val pepper: VelnoTraIconSpec = solid("pepper", triangleDown)
    @JvmField public val grain: VelnoTraIconSpec = solid("grain", diamond)
    @JvmField public val leaf: VelnoTraIconSpec = solid("leaf", square)
    @JvmField public val seedling: VelnoTraIconSpec = solid("seedling", tallBar)
    @JvmField public val plant: VelnoTraIconSpec = solid("plant", diamond)
    @JvmField public val carrot: VelnoTraIconSpec = solid("carrot", wideBar)
    @JvmField public val apple: VelnoTraIconSpec = solid("apple", triangle)
    @JvmField public val cherry: VelnoTraIconSpec = solid("cherry", tallBar)
    @JvmField public val lemon: VelnoTraIconSpec = solid("lemon", wideBar)
    @JvmField public val mushroom: VelnoTraIconSpec = solid("mushroom", rounded)
    @JvmField public val egg: VelnoTraIconSpec = solid("egg", tallBar)
    @JvmField public val milk: VelnoTraIconSpec = solid("milk", rounded)
    @JvmField public val cheese: VelnoTraIconSpec = solid("cheese", square)
    @JvmField public val meat: VelnoTraIconSpec = solid("meat", triangle)
    @JvmField public val fish: VelnoTraIconSpec = solid("fish", diamond)
    @JvmField public val nut: VelnoTraIconSpec = solid("nut", circle)
    @JvmField public val bread: VelnoTraIconSpec = solid("bread", circle)
    @JvmField public val pizza: VelnoTraIconSpec = solid("pizza", diamond)
    @JvmField public val burger: VelnoTraIconSpec = solid("burger", rounded)
    @JvmField public val cookie: VelnoTraIconSpec = solid("cookie", square)
    @JvmField public val candy: VelnoTraIconSpec = solid("candy", wideBar)
    @JvmField public val pieceCake: VelnoTraIconSpec = solid("pieceCake", rounded)

    // The same glyphs under the capitalised names some callers use
    public val Alert: VelnoTraIconSpec get() = alert
    /**
     * Each capitalised getter returns the lowercase field's instance on every read and adds
     * nothing to the registry.
     */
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
    /**
     * X reads x, which is close, so close, x, Close and X all return the same spec.
     */
    public val X: VelnoTraIconSpec get() = x
    /**
     * Globe and Bag map to glyphs kept under other names, world and basket.
     */
    public val Globe: VelnoTraIconSpec get() = world
    public val Bag: VelnoTraIconSpec get() = basket
}

/** The icon set under the name the grocery screen uses. */
public typealias AppIcons = VelnoTraIcons
