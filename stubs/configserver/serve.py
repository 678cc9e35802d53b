# Stand-in for the remote config server: serves stubs/configserver/config.json at
# http://127.0.0.1:18080/config (the address in res/values/strings_core.xml, config_server_url).
# Run beside the app:  python3 stubs/configserver/serve.py [port]
import http.server
import os
import sys

CONFIG_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "config.json")


class ConfigHandler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] != "/config":
            self.send_error(404)
            return
        with open(CONFIG_FILE, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    http.server.HTTPServer(("127.0.0.1", port), ConfigHandler).serve_forever()
