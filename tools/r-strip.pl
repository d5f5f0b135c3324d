#!/usr/bin/perl
# Removes from each generated R.java the nested type classes that the first commit already holds as
# top-level R$type classes in that package (com/biz/media/player/base/R$raw.java and the like), so
# both compile side by side. Usage: r-strip.pl <src/main/java> <generated R root>
use strict; use warnings; use File::Find;
my ($src, $gen) = @ARGV;
find(sub {
    return unless /^R\$(\w+)\.java$/;
    my $type = $1;
    (my $rel = $File::Find::dir) =~ s/^\Q$src\E\/?//;
    my $r = "$gen/$rel/R.java";
    return unless -f $r;
    local $/; open my $in, '<', $r or die; my $text = <$in>; close $in;
    $text =~ s/\n    public static final class \Q$type\E \{.*?\n    \}\n//s;
    open my $out, '>', $r or die; print $out $text; close $out;
}, $src);
