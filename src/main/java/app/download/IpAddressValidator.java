/*
 * Checks text as an IPv4 or IPv6 address. isValidIpv4 takes the groups of the first pattern in
 * ipv4Patterns that matches the whole string and checks each as a decimal octet; isValidIpv6
 * accepts anything isValidIpv4 accepts, then strips an optional /prefix and %zone and counts hex
 * groups, letting one dotted last group stand for two. A shared INSTANCE is provided.
 */
package app.download;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.validation.PatternSet;

public final class IpAddressValidator implements Serializable
{
    public static final IpAddressValidator INSTANCE = new IpAddressValidator();

    public final PatternSet ipv4Patterns = new PatternSet(1);

    public final boolean isValidIpv6(final String ip)
    {
        if(isValidIpv4(ip))
        {
            return true;
        }

        // The -1 limit keeps trailing empty parts, so a trailing slash gives an empty prefix that
        // fails the digit match.
        String[] ipArr = ip.split("/", -1);

        if(ipArr.length > 2)
        {
            return false;
        }

        if(ipArr.length == 2)
        {
            if(!ipArr[1].matches("\\d{1,3}"))
            {
                return false;
            }
            int iRange = Integer.parseInt(ipArr[1]);
            // Up to three digits pass the regex, so values like 200 are caught here; a prefix must
            // be 0 to 128.
            if(iRange < 0 || iRange > 128)
            {
                return false;
            }
        }
        final String str = ipArr[0];
        ipArr = str.split("%", -1);

        if(ipArr.length > 2)
        {
            return false;
        }

        if(ipArr.length == 2)
        {
            // A zone is any non-empty text without whitespace, slash or percent.
            if(!ipArr[1].matches("[^\\s/%]+"))
            {
                return false;
            }
        }

        String ipv6 = ipArr[0];
        final boolean doubleColonFound = ipv6.contains("::");

        if(doubleColonFound)
        {
            // Only one "::" may appear, since it stands for a single run of zero groups.
            if(ipv6.indexOf("::") != ipv6.lastIndexOf("::"))
            {
                return false;
            }
        }
        if(ipv6.startsWith(":") && !ipv6.startsWith("::") || ipv6.endsWith(":") && !ipv6.endsWith("::"))
        {
            return false;
        }

        // Split drops trailing empties but keeps inner ones: "a::b" gives a, empty, b; "::b" gives
        // two leading empties, one of which is removed below; "a::" gives just a, so an empty part
        // is added back.
        ipArr = ipv6.split(":");

        if(doubleColonFound)
        {
            List<String> iList = new ArrayList<>(Arrays.asList(ipArr));

            if(ipv6.endsWith("::"))
            {
                iList.add("");
            }
            else if(ipv6.startsWith("::") && !iList.isEmpty())
            {
                iList.remove(0);
            }
            ipArr = iList.toArray(new String[0]);
        }
        int ipSize = ipArr.length;

        if(ipSize > 8)
        {
            return false;
        }

        boolean previousWasEmpty = false;
        for(int i = 0; i < ipArr.length; i++)
        {
            final String s = ipArr[i];

            //Empty segment is OK as long as it is not multiple consecutive empty segments.
            if(s.isEmpty())
            {
                //Set to true -- but only allow one.
                if(previousWasEmpty)
                {
                    return false;
                }
                previousWasEmpty = true;
                continue;
            }
            previousWasEmpty = false;

            // A dotted last group is an embedded IPv4 address worth two 16-bit groups, hence the
            // extra count.
            if(i == ipArr.length - 1 && s.contains("."))
            {
                if(!isValidIpv4(s))
                {
                    return false;
                }
                ipSize++;
                continue;
            }
            else if(s.length() > 4)
            {
                return false;
            }
            try
            {
                int nextInt = Integer.parseInt(s, 16);
                // Parsing with radix 16 accepts a leading minus sign, which the negative check
                // rejects; four hex digits can never exceed 0xffff.
                if(nextInt < 0 || nextInt > 0xffff)
                {
                    return false;
                }
            }
            catch(NumberFormatException ignored)
            {
                return false;
            }
        }

        // Without "::" exactly 8 groups are needed; with it fewer are allowed. For "a::b": 3
        // parts, groups a and b valid, size 3 is under 8 but compressed, so true.
        if(ipSize > 8 || ipSize < 8 && !doubleColonFound)
        {
            return false;
        }
        return true;
    }

    public final boolean isValidIpv4(final String ip)
    {
        String[] groups = null;

        if(ip != null)
        {
            // take the groups of the first pattern that matches
            Pattern[] patterns = (Pattern[]) ipv4Patterns.patterns;
            for(Pattern pattern : patterns)
            {
                Matcher matcher = pattern.matcher(ip);
                if(matcher.matches())
                {
                    int groupCount = matcher.groupCount();
                    groups = new String[groupCount];
                    for(int j = 0; j < groupCount; j++)
                    {
                        groups[j] = matcher.group(j + 1);
                    }
                    break;
                }
            }
        }

        // Null input or no matching pattern leaves groups null.
        if(groups == null)
        {
            return false;
        }
        for(String segment : groups)
        {
            if(segment == null || segment.isEmpty())
            {
                return false;
            }
            int iPart;

            try
            {
                iPart = Integer.parseInt(segment);
            }
            catch(NumberFormatException e)
            {
                return false;
            }
            if(iPart > 255)
            {
                return false;
            }
            // Leading zeros are refused: "0" passes, "010" fails; values above 255 also fail.
            if(segment.length() > 1 && segment.startsWith("0"))
            {
                return false;
            }
        }
        return true;
    }
}
