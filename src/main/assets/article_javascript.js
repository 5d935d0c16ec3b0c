/*
 * Script of the article pages (ArticleLandingFragment, DisplayFiguresTablesFragment and the
 * podcast details page). The app injects it after each page load; a saved article also carries
 * it in its stored HTML, so it may run twice in one page and sets its handlers up only once.
 *
 * Called by the app:  sethighlightColor(), setAshHighlights(className), InsertNote(markerSrc),
 *                     RemoveNote(noteId), scrollToNotes(noteId), fnReplaceImgSourceWithLocal(dir)
 * Calls into the app (window.Android, only the methods that page's bridge has):
 *   img.article-fig                         -> callDisplayImage(src)
 *   img.ash-note (note marker)               -> callUUID(id)
 *   .panel_show (clinical trial info)        -> extractTrailInfo() (its web links stay links)
 *   .author                                  -> callAuthors()
 *   .issue-title, a[data-issue-id]           -> callIssue(issueId)
 *   .xref / href="#id" to a reference        -> extractData(reference class)
 *   .other-xref, a[data-article-id], .app-resource not on the web -> callArticlePage(articleId)
 *   email, a[href^="mailto:"]                -> callEmailLink(address)
 *   ext-link, .external-resource, a[href^="http"] -> callExternalLink(url)
 * Ids are read from data-issue-id / data-article-id (or data-id), else from the last segment of
 * the link's href. A reference is the element a cross-reference points to (href "#id", rid,
 * data-rid, data-ref) inside .references or with class "reference"; the app finds it again in the
 * references view by one of its classes, so the unique class it has besides "reference" is sent.
 */

var ashSavedRange = null;

var ASH_HIGHLIGHT_COLORS = {
    'ash-amber-highlight': '#FFD54F',
    'ash-blue-highlight': '#81D4FA',
    'ash-green-highlight': '#A5D6A7'
};

function ashCall(name, args) {
    var bridge = window.Android;
    if (bridge && typeof bridge[name] === 'function') {
        bridge[name].apply(bridge, args || []);
        return true;
    }
    return false;
}

function ashHasBridge(name) {
    return !!(window.Android && typeof window.Android[name] === 'function');
}

/* ---------- selection ---------- */

function ashRememberSelection() {
    var sel = window.getSelection ? window.getSelection() : null;
    if (sel && sel.rangeCount > 0 && !sel.isCollapsed) {
        ashSavedRange = sel.getRangeAt(0).cloneRange();
    }
}

function ashCurrentRange() {
    ashRememberSelection();
    return ashSavedRange;
}

function ashClearSelection() {
    ashSavedRange = null;
    var sel = window.getSelection ? window.getSelection() : null;
    if (sel) {
        sel.removeAllRanges();
    }
}

/* Called on a long press, before the palette shows: keeps the selection the palette will use. */
function sethighlightColor() {
    var range = ashCurrentRange();
    if (range) {
        ashCall('showSelectedText', [range.toString(), true]);
    }
}

/* Text pieces of the range, each as {node, start, end}, ignoring blank ones and script/style. */
function ashTextPieces(range) {
    var pieces = [];
    var root = range.commonAncestorContainer;
    var nodes = [];
    if (root.nodeType === 3) {
        nodes.push(root);
    } else {
        var walker = document.createTreeWalker(root, NodeFilter.SHOW_TEXT, null, false);
        var n;
        while ((n = walker.nextNode())) {
            if (range.intersectsNode(n)) {
                nodes.push(n);
            }
        }
    }
    for (var i = 0; i < nodes.length; i++) {
        var node = nodes[i];
        var parentName = node.parentNode ? node.parentNode.nodeName : '';
        if (parentName === 'SCRIPT' || parentName === 'STYLE') {
            continue;
        }
        var start = node === range.startContainer ? range.startOffset : 0;
        var end = node === range.endContainer ? range.endOffset : node.length;
        if (start >= end || /^\s*$/.test(node.data.substring(start, end))) {
            continue;
        }
        pieces.push({node: node, start: start, end: end});
    }
    return pieces;
}

/* Wraps the selected text in spans of the given class (ash-amber/blue/green-highlight). */
function setAshHighlights(className) {
    var range = ashCurrentRange();
    if (!range) {
        return;
    }
    var pieces = ashTextPieces(range);
    for (var i = 0; i < pieces.length; i++) {
        var target = pieces[i].node;
        if (pieces[i].end < target.length) {
            target.splitText(pieces[i].end);
        }
        if (pieces[i].start > 0) {
            target = target.splitText(pieces[i].start);
        }
        var span = document.createElement('span');
        span.className = className;
        if (ASH_HIGHLIGHT_COLORS[className]) {
            span.style.backgroundColor = ASH_HIGHLIGHT_COLORS[className];
        }
        target.parentNode.insertBefore(span, target);
        span.appendChild(target);
    }
    ashClearSelection();
}

/* ---------- notes ---------- */

function ashNewNoteId() {
    var hex = '0123456789abcdef';
    var id = '';
    for (var i = 0; i < 32; i++) {
        id += hex.charAt(Math.floor(Math.random() * 16));
        if (i === 7 || i === 11 || i === 15 || i === 19) {
            id += '-';
        }
    }
    return id;
}

/* Puts a note marker after the selection and opens the note editor for it. */
function InsertNote(markerSrc) {
    var range = ashCurrentRange();
    var marker = document.createElement('img');
    marker.className = 'ash-note';
    marker.id = ashNewNoteId();
    marker.src = markerSrc;
    marker.alt = 'Note';
    marker.style.width = '20px';
    marker.style.height = '20px';
    marker.style.verticalAlign = 'middle';
    if (range) {
        var at = range.cloneRange();
        at.collapse(false);
        at.insertNode(marker);
    } else {
        document.body.appendChild(marker);
    }
    ashClearSelection();
    ashCall('callUUID', [marker.id]);
}

function RemoveNote(noteId) {
    var marker = document.getElementById(noteId);
    if (marker && marker.parentNode) {
        marker.parentNode.removeChild(marker);
    }
}

function scrollToNotes(noteId) {
    var marker = document.getElementById(noteId);
    if (marker) {
        marker.scrollIntoView();
    }
}

/* ---------- saved articles ---------- */

/* Points every figure at its copy in the given folder (same file name as its URL's last part). */
function fnReplaceImgSourceWithLocal(dir) {
    var base = String(dir);
    if (base.indexOf('file:') !== 0) {
        base = 'file://' + base;
    }
    if (base.charAt(base.length - 1) !== '/') {
        base += '/';
    }
    var imgs = document.querySelectorAll('img.article-fig');
    for (var i = 0; i < imgs.length; i++) {
        var src = imgs[i].getAttribute('src') || '';
        var name = src.substring(src.lastIndexOf('/') + 1);
        if (name) {
            imgs[i].setAttribute('src', base + name);
        }
    }
}

/* ---------- taps ---------- */

function ashHasClass(el, name) {
    return el.nodeType === 1 && (' ' + (el.getAttribute('class') || '') + ' ').replace(/\s+/g, ' ').indexOf(' ' + name + ' ') >= 0;
}

function ashClosest(el, test) {
    while (el && el.nodeType === 1) {
        if (test(el)) {
            return el;
        }
        el = el.parentNode;
    }
    return null;
}

function ashHref(el) {
    return el.getAttribute('href') || el.getAttribute('xlink:href') || '';
}

function ashIsWebLink(e) {
    return /^https?:/i.test(ashHref(e)) && (e.nodeName === 'A' || e.nodeName === 'EXT-LINK' || ashHasClass(e, 'external-resource') || ashHasClass(e, 'app-resource'));
}

/* data attribute, else the last segment of the href (no query or hash). */
function ashIdOf(el, dataName) {
    var value = el.getAttribute(dataName) || el.getAttribute('data-id');
    if (value) {
        return value;
    }
    var href = ashHref(el).split('#')[0].split('?')[0];
    var parts = href.split('/');
    for (var i = parts.length - 1; i >= 0; i--) {
        if (parts[i]) {
            return parts[i];
        }
    }
    return '';
}

/* The element a cross-reference points to, or null. */
function ashXrefTarget(el) {
    var key = el.getAttribute('rid') || el.getAttribute('data-rid') || el.getAttribute('data-ref') || '';
    var href = ashHref(el);
    if (!key && href.indexOf('#') >= 0) {
        key = href.substring(href.indexOf('#') + 1);
    }
    if (!key) {
        return null;
    }
    var target = document.getElementById(key);
    if (!target) {
        var byClass = document.getElementsByClassName(key);
        target = byClass.length > 0 ? byClass[0] : null;
    }
    return target ? {key: key, element: target} : {key: key, element: null};
}

function ashIsReference(el) {
    return ashHasClass(el, 'reference') || !!ashClosest(el, function (e) { return ashHasClass(e, 'references'); });
}

/* A class of the reference that names it alone, else the key the link used. */
function ashReferenceClass(ref, key) {
    var classes = (ref.getAttribute('class') || '').split(/\s+/);
    for (var i = 0; i < classes.length; i++) {
        if (classes[i] && classes[i] !== 'reference' && document.getElementsByClassName(classes[i]).length === 1) {
            return classes[i];
        }
    }
    return key;
}

function ashOnClick(event) {
    var t = event.target;
    var el;
    var handled = false;

    if ((el = ashClosest(t, function (e) { return e.nodeName === 'IMG' && ashHasClass(e, 'ash-note'); }))) {
        handled = ashCall('callUUID', [el.id]);
    } else if ((el = ashClosest(t, function (e) { return e.nodeName === 'IMG' && ashHasClass(e, 'article-fig'); }))) {
        handled = ashCall('callDisplayImage', [el.src]);
    } else if (ashHasBridge('extractTrailInfo') && ashClosest(t, function (e) { return ashHasClass(e, 'panel_show'); }) && !ashClosest(t, ashIsWebLink)) {
        handled = ashCall('extractTrailInfo', []);
    } else if (ashHasBridge('callAuthors') && ashClosest(t, function (e) { return ashHasClass(e, 'author'); })) {
        handled = ashCall('callAuthors', []);
    } else if ((el = ashClosest(t, function (e) { return ashHasClass(e, 'issue-title') || (e.nodeName === 'A' && e.hasAttribute('data-issue-id')); }))) {
        var issueId = ashIdOf(el, 'data-issue-id');
        handled = issueId ? ashCall('callIssue', [issueId]) : false;
    } else if ((el = ashClosest(t, function (e) { return ashHasClass(e, 'xref') || (e.nodeName === 'A' && ashHref(e).charAt(0) === '#'); }))) {
        var target = ashXrefTarget(el);
        if (target && target.element && ashIsReference(target.element)) {
            handled = ashCall('extractData', [ashReferenceClass(target.element, target.key)]);
        } else if (target && target.element) {
            var fig = target.element.nodeName === 'IMG' ? target.element : target.element.querySelector('img.article-fig');
            if (fig && ashHasClass(fig, 'article-fig')) {
                handled = ashCall('callDisplayImage', [fig.src]);
            } else {
                target.element.scrollIntoView();
                handled = true;
            }
        } else if (target && ashHasClass(el, 'xref')) {
            handled = ashCall('extractData', [target.key]);
        }
        if (!handled && ashHref(el).charAt(0) === '#') {
            handled = true;
        }
    } else if ((el = ashClosest(t, function (e) { return ashHasClass(e, 'other-xref') || (e.nodeName === 'A' && e.hasAttribute('data-article-id')) || (ashHasClass(e, 'app-resource') && !/^https?:/i.test(ashHref(e))); }))) {
        var articleId = ashIdOf(el, 'data-article-id');
        handled = articleId ? ashCall('callArticlePage', [articleId]) : false;
    } else if ((el = ashClosest(t, function (e) { return e.nodeName === 'EMAIL' || /^mailto:/i.test(ashHref(e)); }))) {
        var address = el.nodeName === 'EMAIL' ? el.textContent : ashHref(el).replace(/^mailto:/i, '').split('?')[0];
        handled = ashCall('callEmailLink', [address.replace(/^\s+|\s+$/g, '')]);
    } else if ((el = ashClosest(t, ashIsWebLink))) {
        handled = ashCall('callExternalLink', [ashHref(el)]);
    }

    if (handled) {
        event.preventDefault();
        event.stopPropagation();
    }
}

(function () {
    if (window.ashArticleScriptReady) {
        return;
    }
    window.ashArticleScriptReady = true;
    document.addEventListener('click', ashOnClick, true);
    document.addEventListener('selectionchange', ashRememberSelection, false);
})();
