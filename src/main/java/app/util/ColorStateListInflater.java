/*
 * Turns a selector XML resource into a ColorStateList. inflate skips to the root start tag and
 * hands off to parseSelector. parseSelector walks only the direct item children of the selector.
 * For each item it resolves a base color, applies an alpha multiplier and, when one is given, a
 * target CIE L* lightness. It collects that item's state spec and color into two parallel growing
 * arrays, which are trimmed into the final list. A thread-local TypedValue is reused as scratch
 * space while resolving color references on the same thread.
 */
package app.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;

import numeric.Ranges;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import styleable.ColorStateListItem;

/**
 * Inflates a {@link ColorStateList} from a {@code selector} XML resource.
 *
 * <p>Each {@code item} may carry an alpha modifier and a lightness (L*) modifier. When a
 * lightness is given, the item color is moved to that lightness while keeping its hue and
 * as much of its chroma as possible.</p>
 */
public abstract class ColorStateListInflater {

    /**
     * Each thread gets its own scratch TypedValue, created lazily by getTypedValue, so resolving
     * color references does not allocate a new one per item.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Create a ColorStateList from an XML document.
     *
     * @param r Resources against which the ColorStateList should be inflated.
     * @param parser Parser for the XML document defining the ColorStateList.
     * @param theme Theme used to resolve attributes, or null.
     * @return A new color state list.
     */

    public static ColorStateList inflate(Resources r, XmlResourceParser parser,
                                              Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // The returned AttributeSet follows the parser's current element, so reading attrs later
        // in parseSelector reads whichever item tag the parser is on.
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips the prolog, comments and whitespace until the root element or the end of the
        // input.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }

        // A document with no element at all ends here instead of reaching parseSelector.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseSelector(r, parser, attrs, theme);
    }

    /**
     * Precondition: the parser sits on the root start tag; items are taken from exactly one level
     * below it.
     */
    public static ColorStateList parseSelector(Resources r, XmlResourceParser parser,
                                                       AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {

        final int innerDepth = parser.getDepth()+1;
        int depth;
        int type;

        // Colors and state specs are kept in two parallel arrays indexed by listSize, both
        // starting with 20 slots.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;

        String name= parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() +
                    ": invalid color state list tag " + name);
        }

        // Runs until the end of the document or the end tag that closes the selector, which is the
        // first END_TAG found above the item depth.
        while ((type=parser.next()) != XmlPullParser.END_DOCUMENT &&
                ((depth=parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            // Ignores text, end tags, elements nested inside an item, and any direct child not
            // named item.
            if (type != XmlPullParser.START_TAG || depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }


            // Magenta is the fallback when an item gives no usable color.
            int baseColor = Color.MAGENTA;
            float alphaMod = 1.0f, lightMod = 1.0f;

            final TypedArray typedArray;
            // Without a theme only plain resource values resolve; with a theme, theme attribute
            // references can resolve too.
            if (theme == null) {
                typedArray = r.obtainAttributes(attrs, ColorStateListItem.attrs);
            } else {
                typedArray = theme.obtainStyledAttributes(attrs, ColorStateListItem.attrs, 0, 0);
            }

            // Index 0 is read as the base color throughout.
            int baseColorRes = typedArray.getResourceId(0, -1);
            if (baseColorRes!=-1){
                final TypedValue value = getTypedValue();
                // The final true resolves reference chains down to the final value.
                r.getValue(baseColorRes, value, true);

                // A resolved value outside the color-int types is treated as another selector
                // file: it is inflated recursively and its default color is used. If that throws,
                // the plain getColor lookup is used instead.
                if (value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
                    try {
                        XmlResourceParser baseColorParser = r.getXml(baseColorRes);
                        ColorStateList base = ColorStateListInflater.inflate(r, baseColorParser, theme);
                        baseColor = base.getDefaultColor();
                    }catch (Exception ignore){ baseColor = typedArray.getColor(0, baseColor); }
                } else baseColor = typedArray.getColor(0, baseColor);

            }else baseColor = typedArray.getColor(0, baseColor);

            // Index 1 wins over index 3 as the alpha multiplier; with neither present the
            // multiplier stays 1.0.
            if (typedArray.hasValue(1)) {
                alphaMod = typedArray.getFloat(1, 1.0f);
            } else if (typedArray.hasValue(3)) {
                alphaMod = typedArray.getFloat(3, 1.0f);
            }

            // On API 31 and later index 2 is used when present; otherwise index 4 is used. The
            // default of -1 lies outside 0..100, so a missing lightness turns isShade off.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S && typedArray.hasValue(2)){
                lightMod = typedArray.getFloat(2, -1.0f);
            }else {
                lightMod = typedArray.getFloat(4, -1.0f);
            }

            // The TypedArray goes back to the pool here, so every value needed from it must
            // already have been read.
            typedArray.recycle();

            // Parse all unrecognized attributes as state specifiers.
            int j = 0;
            // Each attribute not skipped below becomes a state: its resource id when the value is
            // true, or the negated id when it is false, which means that state must be absent.
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                switch (stateResId) {
                    case android.R.attr.color:
                    case android.R.attr.alpha:
                    // These two numeric ids are skipped together with color and alpha, so they
                    // never become states.
                    case 2130903090:
                    case 2130903670:
                        break;
                    default:
                        stateSpec[j++] = attrs.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
                }
            }
            // Cuts the spec to the j states actually written. An item with no state attributes
            // ends up with an empty spec, which matches every state.
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            // Apply alpha and lightness modulation if necessary.
            final boolean isShade = lightMod >= 0 && lightMod <= 100;
            // When neither alpha nor lightness changes anything, the base color is stored as is.
            int color = baseColor;
            if (alphaMod != 1.0f || isShade) {
                final int baseAlpha = Color.alpha(baseColor);
                // Rounds to the nearest integer and clamps the result. For example, alpha 255 with
                // multiplier 0.5 gives 127.5 + 0.5 = 128; a multiplier of 2 gives 510, which is
                // clamped to 255.
                final int alpha = Ranges.clamp((int) (baseAlpha * alphaMod + 0.5f), 0, 255);
                if (isShade) {
                    // The base color's CAM hue and chroma steer the search for a color at the
                    // requested lightness.
                    ColorAppearance srgb = ColorAppearance.fromColor(baseColor);
                    ViewConditions defViewConditions = ViewConditions.DEFAULT;
                    float origChroma = srgb.chroma;
                    // Near-gray bases (chroma below 1) and targets that round to 0 or 100 skip the
                    // search and take the L*-only color directly. For example, a target of 99.6
                    // rounds to 100 and goes this way.
                    if (origChroma < 1.0 || Math.round(lightMod) <= 0.0 || Math.round(lightMod) >= 100.0) {
                        color = ColorMath.colorFromLstar(lightMod);
                    } else {

                        // Keeps the hue inside 0..360 for the fromJch calls below.
                        float hue = srgb.hue < 0.0f ? 0.0f : Math.min(360.0f, srgb.hue);

                        // Binary search for the highest chroma that still reaches the requested lightness
                        float low = 0.0f, high = origChroma;
                        // The outer loop tries the original chroma first, then bisects between low
                        // and high until the gap is smaller than CHROMA_SEARCH_ENDPOINT.
                        float possibleChroma = origChroma;
                        ColorAppearance bestCam = null;
                        boolean firstPass = true;
                        // Each pass runs an inner bisection over J in 0..100 at the current
                        // chroma. It keeps the last candidate that lands within 0.2 L* and within
                        // a CAM distance of 1 from the requested hue.
                        while (Math.abs(low - high) >= CHROMA_SEARCH_ENDPOINT) {
                            float lowestDeltaL = 1000.0f;
                            float lowestDeltaE = 1000.0f;
                            float clipJ = 0.0f, retJ = 100.0f;
                            ColorAppearance currentCam = null;
                            // Binary search over J for a color at the requested L*
                            while (Math.abs(clipJ - retJ) > 0.01f) {
                                float jPrime = (retJ - clipJ) / 2.0f + clipJ;
                                // Renders the candidate J, chroma and hue to an sRGB int under the
                                // default viewing conditions.
                                int colorInt = ColorAppearance.fromJch(jPrime, possibleChroma, hue).viewed(ViewConditions.DEFAULT);
                                float red = ColorMath.linearized(Color.red(colorInt));
                                float green = ColorMath.linearized(Color.green(colorInt));
                                float blue = ColorMath.linearized(Color.blue(colorInt));
                                float[] yRow = ColorMath.srgbToXyz[1];
                                // Relative luminance Y comes from the second row of the
                                // sRGB-to-XYZ matrix, scaled down by 100 into the range that the
                                // L* formula below expects.
                                float y = (blue * yRow[2] + (green * yRow[1] + red * yRow[0])) / 100.0f;
                                float lStar;
                                // CIE L*: a linear segment below 216/24389, a cube root above it.
                                // For example, y = 0.18 gives 116 × 0.5646 − 16 ≈ 49.5.
                                if (y <= 0.008856452f) {
                                    lStar = y * 903.2963f;
                                } else {
                                    lStar = (float) Math.cbrt(y) * 116.0f - 16.0f;
                                }
                                float deltaL = Math.abs(lightMod - lStar);
                                if (deltaL < 0.2f) {
                                    // Accept only colors whose hue stayed close to the requested one
                                    ColorAppearance actual = ColorAppearance.fromColor(colorInt);
                                    // Rebuilds the color at the requested hue with the same J and
                                    // chroma, so the distance below measures only the drift in
                                    // hue.
                                    ColorAppearance check = ColorAppearance.fromJch(actual.j, actual.chroma, hue);
                                    float dJ = actual.jStar - check.jStar;
                                    float dA = actual.aStar - check.aStar;
                                    float dB = actual.bStar - check.bStar;
                                    // CAM16-UCS color difference: 1.41 × d^0.63, where d is the
                                    // Euclidean distance in J*, a*, b*.
                                    float deltaE = (float) (Math.pow(Math.sqrt(dB * dB + (dA * dA + dJ * dJ)),
                                            0.63) * 1.41);
                                    if (deltaE <= 1.0f) {
                                        lowestDeltaE = deltaE;
                                        currentCam = actual;
                                        lowestDeltaL = deltaL;
                                    }
                                }
                                // The exit is taken only on an exact zero for both deltas;
                                // otherwise bisection runs until the J interval closes.
                                if (lowestDeltaL == 0.0f && lowestDeltaE == 0.0f) {
                                    // exact match, terminate early
                                    break;
                                }
                                // The search treats L* as rising with J, so a candidate that is
                                // too dark raises the lower bound.
                                if (lStar < lightMod) {
                                    clipJ = jPrime;
                                } else {
                                    retJ = jPrime;
                                }
                            }
                            // If the original chroma already reaches the target, the search stops;
                            // otherwise bisection starts from half of it.
                            if (firstPass) {
                                if (currentCam != null) {
                                    // the original chroma already works
                                    bestCam = currentCam;
                                    break;
                                }
                                // set mid point of next range
                                possibleChroma = (high - low) / 2.0f + low;
                                firstPass = false;
                            } else {
                                // A failed chroma lowers the upper bound; a success is kept and
                                // raises the lower bound. For example, with an original chroma of
                                // 40, failing at 40 tries 20; success there tries 30; failing at
                                // 30 tries 25, and so on until high − low < 0.4.
                                if (currentCam == null) {
                                    high = possibleChroma;
                                } else {
                                    bestCam = currentCam;
                                    low = possibleChroma;
                                }
                                // set mid point of next range
                                possibleChroma = (high - low) / 2.0f + low;
                            }
                        }

                        // A null bestCam means no chroma tried reached the requested lightness.
                        if(null != bestCam){
                            color = bestCam.viewed(defViewConditions);
                        } else {
                            // No match found, fall back to a gray of the same lightness
                            color = ColorMath.colorFromLstar(lightMod);
                        }
                    }
                }
                // Replaces the top byte with the computed alpha and keeps the RGB bits; & binds
                // tighter than |.
                color = color & 0x00FFFFFF | (alpha << 24);
            }

            // The two arrays grow separately but keep equal lengths. With 20 starting slots, the
            // first growth happens at listSize 20 and goes to 40.
            if (listSize + 1 > colorList.length) {
                int[] grownColors = new int[expandedInitialCapacity(listSize)];
                System.arraycopy(colorList, 0, grownColors, 0, listSize);
                colorList = grownColors;
            }
            colorList[listSize] = color;
            if (listSize + 1 > stateSpecList.length) {
                int[][] grownSpecs = new int[expandedInitialCapacity(listSize)][];
                System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                stateSpecList = grownSpecs;
            }
            stateSpecList[listSize] = stateSpec;
            listSize++;
        }

        // The result holds exactly listSize entries, in document order, so no unused slots reach
        // the ColorStateList.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);

        return new ColorStateList(stateSpecs, colors);
    }

    /**
     * Sizes of 4 or less give 8; larger sizes double, for example 20 gives 40.
     */
    private static int expandedInitialCapacity(int initialCapacity) {
        // Grow to 8 slots for small lists, otherwise double the size.
        return initialCapacity > 4 ? initialCapacity<<1 : 8;
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    /**
     * The chroma bisection stops once its interval is narrower than this value.
     */
    private static final float CHROMA_SEARCH_ENDPOINT = 0.4f;
}
