// The settings pages' shared part: reads the page's params from the camera through jscalljava and writes them back.
var q = {};
jscalljava.getQueryString().split('&').forEach(function (p) {
	var i = p.indexOf('=');
	if (i > 0) q[p.substring(0, i)] = decodeURIComponent(p.substring(i + 1).replace(/\+/g, ' '));
});
function msg(t) { document.getElementById('msg').textContent = t; }
function cgi(name, token) {
	var u = (q.ssl == '1' ? 'https://' : 'http://') + q.host + ':' + q.port + '/' + name + '.cgi?user='
		+ encodeURIComponent(q.user) + '&pwd=' + encodeURIComponent(q.pwd) + (token == 'set' ? '&' + save_args : '');
	params.forEach(function (k) { u += '&' + k + '=' + (token == 'set' ? encodeURIComponent(document.getElementById(k).value) : ''); });
	jscalljava.IPCamAgent(u, token);
}
function get_resultsbyjava(ok, token, json) {
	if (ok != '1') { msg(token == 'get' ? 'Could not read the settings' : 'Could not save the settings'); return; }
	if (token == 'get') {
		var o = JSON.parse(decodeURIComponent(json));
		params.forEach(function (k) { if (k in o) document.getElementById(k).value = o[k]; });
		msg('');
	} else msg('Saved');
}
function save() { msg('Saving...'); cgi('set_params', 'set'); }
cgi('get_params', 'get');
