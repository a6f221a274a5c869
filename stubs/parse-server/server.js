// Stand-in for the app's Parse backend: the npm package parse-server on a local PostgreSQL,
// listening on 127.0.0.1 only. Its address, application id and client key are the app's own
// settings (src/main/res/values/settings.xml). Sign-ins with "facebook" and "twitter" (Digits)
// go to stand-in auth modules, since those services can't be reached here. Started by
// scripts/backend.sh, which passes DATABASE_URI and runs it inside the backend's data folder.
const path = require('path');
const fs = require('fs');
const crypto = require('crypto');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const settingsXml = fs.readFileSync(path.join(__dirname, '../../src/main/res/values/settings.xml'), 'utf8');
const setting = name => settingsXml.match(new RegExp(`name="${name}"[^>]*>([^<]*)<`))[1];
const serverURL = setting('parse_server_url').replace(/\/$/, '');
const { port, pathname } = new URL(serverURL);

// Accepts the account id it is given, as the real provider would after checking its token.
const standInAuth = {
  module: {
    validateAuthData: async authData => {
      if (typeof authData.id !== 'string' || authData.id.length === 0) {
        throw new Error('authData.id is missing');
      }
    },
    validateAppId: async () => {},
    validateOptions: () => {},
  },
  oauth2: true,
};

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI,
    appId: setting('parse_app_id'),
    clientKey: setting('parse_client_key'),
    masterKey: crypto.randomBytes(24).toString('hex'),
    serverURL,
    publicServerURL: serverURL,
    cloud: path.join(__dirname, 'cloud/main.js'),
    allowClientClassCreation: true,
    enforcePrivateUsers: false,
    fileUpload: { enableForAuthenticatedUser: true, enableForPublic: true },
    filesAdapter: new FSFilesAdapter(),
    auth: { facebook: standInAuth, twitter: standInAuth },
  });
  await server.start();
  const app = express();
  app.use(pathname, server.app);
  app.listen(Number(port), '127.0.0.1', () => console.log(`parse-server on ${serverURL}`));
}

main().catch(error => {
  console.error(error);
  process.exit(1);
});
