package org.jalrenor.common.logging.logback.rolling;

import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.helper.FileNamePattern;

import java.io.File;
import java.util.Date;
import java.util.regex.*;

/**
 * A fixed window of archives whose names also carry their rollover date (%d beside %i). On rollover
 * each archive moves up one index and keeps its date.
 */
public class FixedWindowWithDateRollingPolicy extends FixedWindowRollingPolicy {
    @Override
    public void rollover() {
        FileNamePattern pattern = new FileNamePattern(fileNamePatternStr, context);
        File newest = new File(pattern.convertMultipleArguments(new Date(), getMinIndex())).getAbsoluteFile();
        File folder = newest.getParentFile();
        // The index is the regex's only "\d+"
        String regex = pattern.toRegex().replace("\\d+", "(\\d+)");
        Pattern archiveName = Pattern.compile(regex.substring(regex.lastIndexOf('/') + 1));
        for (int index = getMaxIndex(); index >= getMinIndex(); index--) {
            for (File file : folder.listFiles()) {
                String name = file.getName();
                Matcher matcher = archiveName.matcher(name);
                if (matcher.matches() && Integer.parseInt(matcher.group(1)) == index) {
                    if (index == getMaxIndex()) {
                        file.delete();
                    } else {
                        file.renameTo(new File(folder, name.substring(0, matcher.start(1)) + (index + 1) + name.substring(matcher.end(1))));
                    }
                }
            }
        }
        new File(getActiveFileName()).renameTo(newest);
    }
}
