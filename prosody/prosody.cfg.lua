-- Prosody (Debian package "prosody") for the operator panel's chat on this machine: runs and tests.
-- Start it with prosody/run.sh (README "Chat server"). Clients reach it at 127.0.0.1:23222, domain
-- "localhost"; the accounts are made by run.sh. No certificate: the stream stays unencrypted, so
-- plain SASL is allowed (the client's smack 3.2.1 has no SCRAM).
local here = os.getenv("PROSODY_CONFIG_DIR") or "prosody"
local data = os.getenv("PROSODY_DATA") or "/tmp/operatorpanel-prosody"

run_as_root = true
daemonize = false
data_path = data
pidfile = data .. "/prosody.pid"
certificates = here
log = { info = data .. "/prosody.log"; error = data .. "/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 23222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
s2s_ports = { }

modules_enabled = { "roster"; "saslauth"; "disco"; "presence"; "message"; "iq"; "ping"; "groups"; "posix" }
modules_disabled = { "s2s"; "tls" }
groups_file = here .. "/groups.txt"

VirtualHost "localhost"
